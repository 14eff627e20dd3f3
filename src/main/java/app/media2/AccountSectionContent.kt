package app.media2

class AccountSectionContent : (Any?, Any?, Any?) -> Any? {
    val kind: Int
    val license: AccountInfo?
    val account: RayActivationSession
    val installationId: String

    /**
     * The two constructors differ only in argument order. That order chooses kind: 0 renders plan
     * and status, 1 renders account details.
     */
    constructor(installationId: String, license: AccountInfo?, account: RayActivationSession) {
        kind = 0
        this.installationId = installationId
        this.license = license
        this.account = account
    }

    constructor(license: AccountInfo?, account: RayActivationSession, installationId: String) {
        kind = 1
        this.license = license
        this.account = account
        this.installationId = installationId
    }

    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                // Skip only when nothing changed and the composer allows skipping.
                if (changed and 17 != 16 || (composer as r2.r_2).E() == false) {
                    deviceLabel("Current Plan", installationId, composer, 6)
                    deviceLabel(
                        "Status",
                        StringResources.translate(getMemberStatus(license, account), composer),
                        composer,
                        6,
                    )
                } else {
                    (composer as r2.r_2).V()
                }
                return Unit
            }
            else -> {
                val composer = composerArg as r2.n_2
                val changed = (changedArg as Number).toInt()
                if (changed and 17 != 16 || (composer as r2.r_2).E() == false) {
                    o2.d8_2.b(
                        StringResources.translate("Account Details", composer),
                        null,
                        k3.l0_2.d(if (ChannelPanel.isDarkTheme) 4294309624L else 4278913804L),
                        kd.wd_2.b(15),
                        r4.s_2.d0,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1597440,
                        0,
                        262058,
                    )
                    val info = license
                    val session = account
                    var displayName: String
                    // A license name is preferred. Without a license, the session name is used
                    // with a different placeholder.
                    if (info != null) {
                        displayName = ii.l_2.z(arrayOf(info.firstName, info.lastName)).joinToString(" ").trim()
                        // isBlank also catches names made only of whitespace, so those get the
                        // placeholder too.
                        if (displayName.isBlank()) {
                            displayName = "Not set yet"
                        }
                    } else {
                        displayName = ii.l_2.z(arrayOf(session.firstName, session.lastName)).joinToString(" ").trim()
                        if (displayName.isBlank()) {
                            displayName = "Ray user"
                        }
                    }
                    deviceLabel("Name", displayName, composer, 6)
                    deviceLabel("Email", session.email, composer, 6)
                    val licenseKey: String
                    if (info != null) {
                        val key = info.licenseKey
                        // Keys of 16 characters or fewer are shown whole, or "Not available" if
                        // blank. Longer keys are cut to two pieces joined by "...".
                        if (key.length <= 16) {
                            if (key.isBlank()) {
                                licenseKey = "Not available"
                            } else {
                                licenseKey = key
                            }
                        } else {
                            licenseKey = "${dj.p_2.i0(10, key)}...${dj.p_2.j0(4, key)}"
                        }
                    } else {
                        // Without a license, the session key goes through ellipsize and skips the
                        // blank check.
                        licenseKey = ellipsize(session.licenseKey)
                    }
                    deviceLabel("License Key", licenseKey, composer, 6)
                    deviceLabel("Installation ID", installationId, composer, 6)
                } else {
                    (composer as r2.r_2).V()
                }
                return Unit
            }
        }
    }
}
