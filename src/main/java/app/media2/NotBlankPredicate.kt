package app.media2

import dj.StringUtils
import vi.ValueCallback

class NotBlankPredicate : ValueCallback<String, Boolean> {
    /**
     * The predicate is stateless, so this one shared instance can serve all callers.
     */
    companion object {
        @JvmField
        val NOT_BLANK: NotBlankPredicate = NotBlankPredicate()
    }

    override fun invoke(p0: String): Boolean {
        return !StringUtils.isBlank(p0)
    }
}
