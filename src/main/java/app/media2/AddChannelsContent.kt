package app.media2

import android.graphics.Bitmap
import androidx.compose.foundation.layout.LayoutWeightElement

/**
 * Renders the Add Channels card. A live handoff session shows the phone QR view, otherwise loading
 * shows the progress view, otherwise the entry form is shown. The error text and the button row
 * follow whichever of the three was chosen.
 */
class AddChannelsContent(
    val keyboardController: d4.p2_2,
    val handoffSession: r2.b1_2,
    val isAddingFromPhone: r2.b1_2,
    val isLoading: r2.b1_2,
    val progress: r2.r2_2,
    val scope: gj.y_2,
    val channelsManager: ChannelsManager,
    val onResult: vi.e_2,
    val loadingStartedAt: r2.b1_2,
    val sourceType: r2.b1_2,
    val importJob: r2.b1_2,
    val focusedField: r2.b1_2,
    val urlFocus: i3.t_2,
    val epgFocus: i3.t_2,
    val usernameFocus: i3.t_2,
    val stalkerFocus: i3.t_2,
    val phoneButtonFocus: i3.t_2,
    val passwordFocus: i3.t_2,
    val typeSelectorFocus: i3.t_2,
    val nameFocus: i3.t_2,
    val passwordVisible: r2.b1_2,
    val notice: r2.b1_2,
    val errorMessage: r2.b1_2,
    val nameText: r2.b1_2,
    val urlText: r2.b1_2,
    val epgUrlText: r2.b1_2,
    val usernameText: r2.b1_2,
    val passwordText: r2.b1_2,
    val passwordToggleFocus: i3.t_2,
    val stalkerFieldText: r2.b1_2,
    val onBack: vi.a_2,
    val focusManager: i3.i_2,
    val onAddStream: vi.e_2,
    val onAddPlaylist: vi.e_2,
    val onAddXtream: vi.e_2,
    val onAddStalker: vi.e_2,
    val importResult: r2.b1_2
) : vi.e_2 {

    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        val composer = composerArg as r2.n_2
        // Only the low two bits of changed are read. The early return below is taken only when
        // they equal 2 and E() also holds.
        val changedBits = (changed as Number).toInt() and 3
        val unit = hi.a0_2.a
        if (changedBits == 2) {
            val composerImpl = composer as r2.r_2
            if (composerImpl.E()) {
                composerImpl.V()
                return unit
            }
        }
        val modifier = d3.p_2.U
        val fillMaxSize = androidx.compose.foundation.layout.d_2.f(modifier)
        // The backdrop uses alpha 0.76 over the base colour, so the screen behind stays partly
        // visible.
        val backdrop = androidx.compose.foundation.a_2.c(k3.r_2.c(0.76F, lf.a_2.g()), fillMaxSize)
        val outerPadding = 24f
        val paddedBackdrop = androidx.compose.foundation.layout.a_2.o(0.0F, outerPadding, 1, backdrop)
        val center = d3.c_2.Y
        val boxPolicy = o1.r_2.d(center, false)
        val boxKeyHash = r2.b_2.t(composer).hashCode()
        val composerImpl = composer as r2.r_2
        val boxLocals = composerImpl.z()
        val boxModifier = d3.a_2.c(paddedBackdrop, composerImpl)
        val boxFactory = i.u_2.g(c4.l_2.D, composerImpl)
        if (composerImpl.D()) {
            composerImpl.k(boxFactory)
        } else {
            composerImpl.p0()
        }
        val boxSetter = i.u_2.f(composerImpl, boxPolicy, composerImpl, boxLocals)
        if (composerImpl.D() || composerImpl.P() != boxKeyHash) {
            f.e_2.q(boxKeyHash, composerImpl, boxKeyHash, boxSetter)
        }
        r2.b_2.F(boxModifier, composerImpl, c4.k_2.b())

        // Width fraction 0.62 and inner padding 22 set the card size. The spacing value 14 is
        // reused later for the form and the button row.
        val card = androidx.compose.foundation.layout.d_2.g(modifier, 0.62F)
        val cardColor = ThemeColors.panelColor()
        val cardCorner = 20f
        val cardModifier = androidx.compose.foundation.layout.a_2.m(
            androidx.compose.foundation.a_2.b(card, cardColor, x1.g_2.b(cardCorner)),
            22f
        )
        val cardSpacing = 14f
        val cardArrangement = o1.m_2.g(cardSpacing)
        val alignStart = d3.c_2.g0
        val cardPolicy = o1.w.a(cardArrangement, alignStart, composerImpl, 6)
        val cardKeyHash = r2.b_2.t(composerImpl).hashCode()
        val cardLocals = composerImpl.z()
        val cardNodeModifier = d3.a_2.c(cardModifier, composerImpl)
        val cardFactory = c4.k_2.a()
        composerImpl.f0()
        if (composerImpl.D()) {
            composerImpl.k(cardFactory)
        } else {
            composerImpl.p0()
        }
        val cardSetter = f.e_2.g(composerImpl, cardPolicy, composerImpl, cardLocals)
        if (composerImpl.D() || composerImpl.P() != cardKeyHash) {
            f.e_2.q(cardKeyHash, composerImpl, cardKeyHash, cardSetter)
        }
        r2.b_2.F(cardNodeModifier, composerImpl, c4.k_2.b())

        val headerPolicy = o1.w.a(o1.m_2.g(6f), alignStart, composerImpl, 6)
        val headerKeyHash = r2.b_2.t(composerImpl).hashCode()
        val headerLocals = composerImpl.z()
        val headerNodeModifier = d3.a_2.c(modifier, composerImpl)
        val headerFactory = c4.k_2.a()
        composerImpl.f0()
        if (composerImpl.D()) {
            composerImpl.k(headerFactory)
        } else {
            composerImpl.p0()
        }
        val headerSetter = f.e_2.g(composerImpl, headerPolicy, composerImpl, headerLocals)
        if (composerImpl.D() || composerImpl.P() != headerKeyHash) {
            f.e_2.q(headerKeyHash, composerImpl, headerKeyHash, headerSetter)
        }
        r2.b_2.F(headerNodeModifier, composerImpl, c4.k_2.b())
        val title = Localizer.translate("Add Channels", composerImpl)
        val titleColor = ThemeColors.textPrimary()
        val titleSize = kd.wd_2.b(28)
        ea.j0_2.a(title, null, titleColor, titleSize, kd.a1_2.b(), null, 0L, null, 0L, 0, false, 0, 0, null, null,
            composerImpl, 199680, 0, 131026)
        ea.j0_2.a(Localizer.translate("Add a live stream, M3U playlist, Xtream account, or Stalker portal you provide.",
            composerImpl), null, ThemeColors.textSecondary(), kd.wd_2.b(15), null, null, 0L, null, 0L, 0, false, 0, 0,
            null, null, composerImpl, 3072, 0, 131058)
        composerImpl.s()

        // The branch is picked from this single read. The body re-reads the holder and asserts
        // non-null, so the holder must not be cleared between the two reads.
        val session = handoffSession.getValue() as HandoffSession?
        val empty = r2.m_2.a
        if (session != null) {
            composerImpl.b0(608568458)
            val currentSession = (handoffSession.getValue() as HandoffSession?)!!
            val payload = currentSession.payload()
            composerImpl.b0(-534557744)
            val payloadChanged = composerImpl.f(payload)
            var cachedQr = composerImpl.P()
            // The QR bitmap is rebuilt only when the payload differs from the previous call or
            // nothing is cached yet. Otherwise the earlier bitmap is reused, avoiding a re-encode
            // on every call.
            if (payloadChanged || cachedQr === empty) {
                cachedQr = AddChannelsUtils.qrBitmap(currentSession.payload())
                composerImpl.m0(cachedQr)
            }
            val bitmap = cachedQr as Bitmap?
            composerImpl.t()
            val handoffRowModifier = androidx.compose.foundation.layout.a_2.o(0.0F, 8f, 1,
                androidx.compose.foundation.layout.d_2.h(modifier))
            val handoffRowArrangement = o1.m_2.g(28f)
            val centerVertically = d3.c_2.e0
            val handoffRowPolicy = o1.o1_2.a(handoffRowArrangement, centerVertically, composerImpl, 54)
            val handoffRowKeyHash = r2.b_2.t(composerImpl).hashCode()
            val handoffRowLocals = composerImpl.z()
            val handoffRowNodeModifier = d3.a_2.c(handoffRowModifier, composerImpl)
            val handoffRowFactory = c4.k_2.a()
            composerImpl.f0()
            if (composerImpl.D()) {
                composerImpl.k(handoffRowFactory)
            } else {
                composerImpl.p0()
            }
            val handoffRowSetter = f.e_2.h(composerImpl, handoffRowPolicy, composerImpl, handoffRowLocals)
            if (composerImpl.D() || composerImpl.P() != handoffRowKeyHash) {
                f.e_2.q(handoffRowKeyHash, composerImpl, handoffRowKeyHash, handoffRowSetter)
            }
            r2.b_2.F(handoffRowNodeModifier, composerImpl, c4.k_2.b())
            composerImpl.b0(19972303)
            // If qrBitmap returns null, the frame is skipped but the instructions column still
            // appears beside it.
            if (bitmap != null) {
                val qrFrame = androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.q(modifier, 230f),
                        lf.a_2.k(),
                        x1.g_2.b(16f)
                    ),
                    12f
                )
                val qrPolicy = o1.r_2.d(center, false)
                val qrKeyHash = r2.b_2.t(composerImpl).hashCode()
                val qrLocals = composerImpl.z()
                val qrNodeModifier = d3.a_2.c(qrFrame, composerImpl)
                val qrFactory = c4.k_2.a()
                composerImpl.f0()
                if (composerImpl.D()) {
                    composerImpl.k(qrFactory)
                } else {
                    composerImpl.p0()
                }
                val qrSetter = i.u_2.f(composerImpl, qrPolicy, composerImpl, qrLocals)
                if (composerImpl.D() || composerImpl.P() != qrKeyHash) {
                    f.e_2.q(qrKeyHash, composerImpl, qrKeyHash, qrSetter)
                }
                r2.b_2.F(qrNodeModifier, composerImpl, c4.k_2.b())
                kd.qd_2.b(k3.f_2(bitmap), "Secure channel handoff QR code",
                    androidx.compose.foundation.layout.d_2.f(modifier), composerImpl, 432, 248)
                composerImpl.s()
            }
            composerImpl.t()
            // The weight must be positive. The constant 1.0 passes, so the message is not raised.
            if (!(1.0F > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            val weightElement = LayoutWeightElement(true, 1.0F)
            val instructionsPolicy = o1.w.a(o1.m_2.g(12f), alignStart, composerImpl, 6)
            val instructionsKeyHash = r2.b_2.t(composerImpl).hashCode()
            val instructionsLocals = composerImpl.z()
            val instructionsNodeModifier = d3.a_2.c(weightElement, composerImpl)
            val instructionsFactory = c4.k_2.a()
            composerImpl.f0()
            if (composerImpl.D()) {
                composerImpl.k(instructionsFactory)
            } else {
                composerImpl.p0()
            }
            val instructionsSetter = f.e_2.g(composerImpl, instructionsPolicy, composerImpl, instructionsLocals)
            if (composerImpl.D() || composerImpl.P() != instructionsKeyHash) {
                f.e_2.q(instructionsKeyHash, composerImpl, instructionsKeyHash, instructionsSetter)
            }
            r2.b_2.F(instructionsNodeModifier, composerImpl, c4.k_2.b())
            ea.j0_2.a(Localizer.translate("Add with your phone", composerImpl), null, ThemeColors.textPrimary(),
                kd.wd_2.b(24), kd.a1_2.b(), null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 199680, 0,
                131026)
            ea.j0_2.a(Localizer.translate("On your signed-in Ray phone, open Channels, choose Add Channels, then scan this code. Your provider details are encrypted end to end.",
                composerImpl), null, ThemeColors.textSecondary(), kd.wd_2.b(15), null, null, 0L, null, 0L, 0, false,
                0, 0, null, null, composerImpl, 3072, 0, 131058)
            // The code is shown beside the QR code for matching after the scan. The text above
            // states that provider details travel only inside the QR payload.
            ea.j0_2.a(Localizer.translate("Verification code", composerImpl), null, ThemeColors.textSecondary(),
                kd.wd_2.b(13), null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131058)
            // Splits the verification code into groups of three characters
            val code = currentSession.verificationCode
            // Splits the code into groups of three joined by spaces. For an 8-character code
            // "abcdefgh": fullChunks = 2, partialChunk = 1, capacity 3, giving "abc def gh". An
            // empty code yields no chunks and an empty line.
            kd.fe_2.a(3, 3)
            val length = code.length
            val fullChunks = length / 3
            // Adds one slot for a short trailing group, so the list never needs to grow. A length
            // of 9 gives 3 + 0 slots and a length of 10 gives 3 + 1.
            val partialChunk = if (length % 3 == 0) 0 else 1
            val chunks = ArrayList<String>(fullChunks + partialChunk)
            var chunkStart = 0
            // The start never becomes negative because it only grows by three from zero. The loop
            // stops once the start reaches or passes the length.
            while (chunkStart >= 0 && chunkStart < length) {
                val chunkEnd = chunkStart + 3
                // Clamps the last group's end to the code length, so a group shorter than three
                // characters is still taken.
                val chunk = code.subSequence(chunkStart, if (chunkEnd >= 0 && chunkEnd <= length) chunkEnd else length)
                chunks.add(chunk.toString())
                chunkStart = chunkEnd
            }
            ea.j0_2.a(ii.m_2.K(chunks, " ", null, null, null, 62), null, ThemeColors.textPrimary(), kd.wd_2.b(30),
                kd.a1_2.b(), null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 199680, 0, 131026)
            ea.j0_2.a(Localizer.translate("This code confirms the TV after scanning; provider details are sent only through the QR code.",
                composerImpl), null, ThemeColors.textMuted(), kd.wd_2.b(12), null, null, 0L, null, 0L, 0, false, 0,
                0, null, null, composerImpl, 3072, 0, 131058)
            val statusPolicy = o1.o1_2.a(o1.m_2.g(10f), centerVertically, composerImpl, 54)
            val statusKeyHash = r2.b_2.t(composerImpl).hashCode()
            val statusLocals = composerImpl.z()
            val statusNodeModifier = d3.a_2.c(modifier, composerImpl)
            val statusFactory = c4.k_2.a()
            composerImpl.f0()
            if (composerImpl.D()) {
                composerImpl.k(statusFactory)
            } else {
                composerImpl.p0()
            }
            val statusSetter = f.e_2.h(composerImpl, statusPolicy, composerImpl, statusLocals)
            if (composerImpl.D() || composerImpl.P() != statusKeyHash) {
                f.e_2.q(statusKeyHash, composerImpl, statusKeyHash, statusSetter)
            }
            r2.b_2.F(statusNodeModifier, composerImpl, c4.k_2.b())
            // The spinner reuses cardCorner (20) as its size, so changing the card corner also
            // resizes this spinner.
            o2.w5_2.a(androidx.compose.foundation.layout.d_2.q(modifier, cardCorner), ThemeColors.accentColor(), 2f,
                0L, 0, 0.0F, composerImpl, 390, 56)
            // The status text switches from waiting to adding as soon as isAddingFromPhone becomes
            // true.
            ea.j0_2.a(Localizer.translate(if (isAddingFromPhone.getValue() as Boolean) "Adding channels\u2026"
                else "Waiting for your phone\u2026", composerImpl), null, ThemeColors.textSecondary(), kd.wd_2.b(14),
                null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3072, 0, 131058)
            composerImpl.s()
            composerImpl.s()
            composerImpl.s()
            composerImpl.t()
        } else if (isLoading.getValue() as Boolean) {
            composerImpl.b0(610973748)
            val loadingModifier = androidx.compose.foundation.layout.a_2.o(0.0F, outerPadding, 1,
                androidx.compose.foundation.layout.d_2.h(modifier))
            val loadingSpacing = 12f
            val loadingPolicy = o1.w.a(o1.m_2.g(loadingSpacing), alignStart, composerImpl, 6)
            val loadingKeyHash = r2.b_2.t(composerImpl).hashCode()
            val loadingLocals = composerImpl.z()
            val loadingNodeModifier = d3.a_2.c(loadingModifier, composerImpl)
            val loadingFactory = c4.k_2.a()
            composerImpl.f0()
            if (composerImpl.D()) {
                composerImpl.k(loadingFactory)
            } else {
                composerImpl.p0()
            }
            val loadingSetter = f.e_2.g(composerImpl, loadingPolicy, composerImpl, loadingLocals)
            if (composerImpl.D() || composerImpl.P() != loadingKeyHash) {
                f.e_2.q(loadingKeyHash, composerImpl, loadingKeyHash, loadingSetter)
            }
            r2.b_2.F(loadingNodeModifier, composerImpl, c4.k_2.b())
            o2.w5_2.c(androidx.compose.foundation.layout.d_2.h(modifier), ThemeColors.accentColor(), 0.0F,
                ThemeColors.themedColor(4281348144L, 4292533730L), 0, 6, composerImpl, 24)
            // Progress and the start time are read from their holders on every call. The start
            // time is converted from any Number to Long.
            ChannelsComponents.ProgressIndicator(AddChannelsUtils.readProgress(progress),
                (loadingStartedAt.getValue() as Number).toLong(), composerImpl, 0, 0)
            composerImpl.b0(20054216)
            // Only Stalker and Xtream imports offer a cancel button while loading. The button row
            // below is hidden during loading, so the other source types show no button at that
            // point.
            if (AddChannelsUtils.readSourceType(sourceType) == SourceType.Stalker
                || AddChannelsUtils.readSourceType(sourceType) == SourceType.Xtream) {
                val cancelShape = x1.g_2.b(loadingSpacing)
                val cancelColor = ThemeColors.alertColor()
                val cancelModifier = androidx.compose.foundation.layout.d_2.v(180f, 0.0F, 2,
                    androidx.compose.foundation.layout.d_2.i(modifier, 50f))
                composerImpl.b0(20057732)
                // The checks are combined with a non-short-circuit or, so every one of them runs
                // on each call.
                val cancelChanged = composerImpl.f(progress) or composerImpl.h(scope) or
                    composerImpl.h(channelsManager) or composerImpl.h(onResult)
                var cachedCancel = composerImpl.P()
                // The cancel action is rebuilt only when progress, scope, channelsManager or
                // onResult changes. importJob is captured but not compared, so a new importJob
                // holder alone does not refresh it.
                if (cancelChanged || cachedCancel === empty) {
                    cachedCancel = LaunchAction(scope, progress, channelsManager, onResult, importJob, 7)
                    composerImpl.m0(cachedCancel)
                }
                val onCancel = cachedCancel as vi.a_2
                composerImpl.t()
                TvComponents.TvButton(onCancel, null, cancelModifier, false, cancelShape, 0L, 0L, 0.0F, cancelColor,
                    null, null, AddChannelsTexts.loadingButtonContent, composerImpl, 384, 48, 1770)
            }
            composerImpl.t()
            composerImpl.s()
            composerImpl.t()
        } else {
            composerImpl.b0(612931646)
            if (!(1.0F > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            // The form takes weight 1 without fill inside the card column, and its key handler is
            // attached on top of that.
            val formModifier = kd.rd_2.e(LayoutWeightElement(false, 1.0F), kd.rd_2.c(0, composerImpl, 1), 14)
            composerImpl.b0(-534419837)
            val keyboardChanged = composerImpl.f(keyboardController)
            var cachedKeyHandler = composerImpl.P()
            // The form key handler is rebuilt only when keyboardController changes. Its other
            // captured holders are not compared and must stay the same objects.
            if (keyboardChanged || cachedKeyHandler === empty) {
                cachedKeyHandler = FormKeyHandler(focusedField, urlFocus, epgFocus, usernameFocus, stalkerFocus,
                    phoneButtonFocus, passwordFocus, typeSelectorFocus, nameFocus, keyboardController, sourceType)
                composerImpl.m0(cachedKeyHandler)
            }
            val onFormKey = cachedKeyHandler as vi.c_2
            composerImpl.t()
            val keyedForm = androidx.compose.ui.input.key.a_2.b(formModifier, onFormKey)
            val formPolicy = o1.w.a(o1.m_2.g(cardSpacing), alignStart, composerImpl, 6)
            val formKeyHash = r2.b_2.t(composerImpl).hashCode()
            val formLocals = composerImpl.z()
            val formNodeModifier = d3.a_2.c(keyedForm, composerImpl)
            val formFactory = c4.k_2.a()
            composerImpl.f0()
            if (composerImpl.D()) {
                composerImpl.k(formFactory)
            } else {
                composerImpl.p0()
            }
            val formSetter = f.e_2.g(composerImpl, formPolicy, composerImpl, formLocals)
            if (composerImpl.D() || composerImpl.P() != formKeyHash) {
                f.e_2.q(formKeyHash, composerImpl, formKeyHash, formSetter)
            }
            r2.b_2.F(formNodeModifier, composerImpl, c4.k_2.b())
            val currentNotice = AddChannelsUtils.readNotice(notice)
            composerImpl.b0(20117029)
            // The banner appears only when a notice is set. With no notice, nothing is added above
            // the selector.
            if (currentNotice != null) {
                ChannelsComponents.NoticeBanner(currentNotice, null, null, composerImpl, 0, 6)
            }
            composerImpl.t()
            val sourceTypeNames = ii.n_2.h("Stream URL", "M3U Playlist", "Xtream", "Stalker")
            // The selected index is the enum ordinal, so the names in sourceTypeNames must stay in
            // the same order as the SourceType constants. Reordering either one selects the wrong
            // label.
            val selectedIndex = AddChannelsUtils.readSourceType(sourceType).ordinal
            val selectorModifier = androidx.compose.foundation.layout.d_2.h(modifier)
            composerImpl.b0(20134306)
            var cachedSelect = composerImpl.P()
            // The selection handler is created only when nothing is cached and then reused.
            // sourceType, errorMessage and notice must therefore stay the same holder objects for
            // as long as this content lives.
            if (cachedSelect === empty) {
                cachedSelect = SelectionHandler(5, sourceType, errorMessage, notice)
                composerImpl.m0(cachedSelect)
            }
            val onSelect = cachedSelect as vi.c_2
            composerImpl.t()
            TvComponents.OptionSelector(sourceTypeNames, selectedIndex, selectorModifier, null, typeSelectorFocus, 0L,
                null, onSelect, composerImpl, 805331334, 488)
            composerImpl.b0(20141301)
            var cachedEffect = composerImpl.P()
            // The focus effect is created once and reused, so it always targets the
            // typeSelectorFocus it was first built with.
            if (cachedEffect === empty) {
                cachedEffect = RequestFocusEffect(typeSelectorFocus, null, 0)
                composerImpl.m0(cachedEffect)
            }
            val focusEffect = cachedEffect as vi.e_2
            composerImpl.t()
            r2.b_2.i(unit, composerImpl, focusEffect)

            val nameValue = nameText.getValue() as String
            val nameColors = AddChannelsUtils.textFieldColors(composerImpl)
            val fieldCorner = 12f
            val nameShape = x1.g_2.b(fieldCorner)
            val nameFocused = androidx.compose.ui.focus.a_2.b(androidx.compose.foundation.layout.d_2.h(modifier),
                nameFocus)
            composerImpl.b0(20174229)
            var cachedNameFocus = composerImpl.P()
            // The name focus setter is created once. focusedField must keep its identity across
            // calls for it to keep writing to the right holder.
            if (cachedNameFocus === empty) {
                cachedNameFocus = StateSetter(focusedField, 24)
                composerImpl.m0(cachedNameFocus)
            }
            val onNameFocus = cachedNameFocus as vi.c_2
            composerImpl.t()
            val nameFieldModifier = androidx.compose.ui.focus.a_2.d(nameFocused, onNameFocus)
            composerImpl.b0(20148396)
            var cachedNameChange = composerImpl.P()
            // The name text setter is cached without any dependency check, so the same nameText
            // holder must be passed on every call.
            if (cachedNameChange === empty) {
                cachedNameChange = StateSetter(nameText, 18)
                composerImpl.m0(cachedNameChange)
            }
            val onNameChange = cachedNameChange as vi.c_2
            composerImpl.t()
            o2.l5_2.a(nameValue, onNameChange, nameFieldModifier, false, false, null,
                z2.d_2.e(508037424, FieldText(sourceType, 11), composerImpl),
                z2.d_2.e(-521237425, FieldText(sourceType, 12), composerImpl), null, null, null, false, null, null,
                null, true, 0, 0, nameShape, nameColors, composerImpl, 14155824, 12582912, 1965880)

            val urlValue = urlText.getValue() as String
            // The URL and EPG fields share the same keyboard options. The password field uses its
            // own.
            val uriKeyboard = y1.r0_2(5, 0, 123)
            val urlColors = AddChannelsUtils.textFieldColors(composerImpl)
            val urlShape = x1.g_2.b(fieldCorner)
            val urlFocused = androidx.compose.ui.focus.a_2.b(androidx.compose.foundation.layout.d_2.h(modifier),
                urlFocus)
            composerImpl.b0(20232181)
            var cachedUrlFocus = composerImpl.P()
            if (cachedUrlFocus === empty) {
                cachedUrlFocus = StateSetter(focusedField, 19)
                composerImpl.m0(cachedUrlFocus)
            }
            val onUrlFocus = cachedUrlFocus as vi.c_2
            composerImpl.t()
            val urlFieldModifier = androidx.compose.ui.focus.a_2.d(urlFocused, onUrlFocus)
            composerImpl.b0(20181154)
            var cachedUrlChange = composerImpl.P()
            // URL edits go through FieldUpdater, which also receives errorMessage. The name
            // field's setter does not receive errorMessage.
            if (cachedUrlChange === empty) {
                cachedUrlChange = FieldUpdater(10, urlText, errorMessage)
                composerImpl.m0(cachedUrlChange)
            }
            val onUrlChange = cachedUrlChange as vi.c_2
            composerImpl.t()
            o2.l5_2.a(urlValue, onUrlChange, urlFieldModifier, false, false, null,
                z2.d_2.e(1222695015, FieldText(sourceType, 9), composerImpl),
                z2.d_2.e(-67956794, FieldText(sourceType, 10), composerImpl), null, null, null, false, null,
                uriKeyboard, null, true, 0, 0, urlShape, urlColors, composerImpl, 14155824, 12779520, 1933112)

            // Only M3U playlists show the EPG URL field. Xtream adds username and password,
            // Stalker adds its portal field and a note, and a plain stream URL adds no further
            // field.
            if (AddChannelsUtils.readSourceType(sourceType) == SourceType.Playlist) {
                composerImpl.b0(627379738)
                val epgValue = epgUrlText.getValue() as String
                val epgKeyboard = y1.r0_2(5, 0, 123)
                val epgColors = AddChannelsUtils.textFieldColors(composerImpl)
                val epgShape = x1.g_2.b(fieldCorner)
                val epgFocused = androidx.compose.ui.focus.a_2.b(androidx.compose.foundation.layout.d_2.h(modifier),
                    epgFocus)
                composerImpl.b0(20259189)
                var cachedEpgFocus = composerImpl.P()
                if (cachedEpgFocus === empty) {
                    cachedEpgFocus = StateSetter(focusedField, 20)
                    composerImpl.m0(cachedEpgFocus)
                }
                val onEpgFocus = cachedEpgFocus as vi.c_2
                composerImpl.t()
                val epgFieldModifier = androidx.compose.ui.focus.a_2.d(epgFocused, onEpgFocus)
                composerImpl.b0(20241214)
                var cachedEpgChange = composerImpl.P()
                if (cachedEpgChange === empty) {
                    cachedEpgChange = FieldUpdater(11, epgUrlText, errorMessage)
                    composerImpl.m0(cachedEpgChange)
                }
                val onEpgChange = cachedEpgChange as vi.c_2
                composerImpl.t()
                o2.l5_2.a(epgValue, onEpgChange, epgFieldModifier, false, false, null, AddChannelsTexts.playlistLabel,
                    null, null, null, null, false, null, epgKeyboard, null, true, 0, 0, epgShape, epgColors,
                    composerImpl, 1572912, 12779520, 1933240)
                composerImpl.t()
            } else {
                // Xtream is tested by inequality here, so its fields sit in the else branch below.
                // The Stalker and plain-stream cases are handled inside this branch.
                if (AddChannelsUtils.readSourceType(sourceType) != SourceType.Xtream) {
                    if (AddChannelsUtils.readSourceType(sourceType) == SourceType.Stalker) {
                        composerImpl.b0(630646301)
                        val stalkerValue = stalkerFieldText.getValue() as String
                        val stalkerColors = AddChannelsUtils.textFieldColors(composerImpl)
                        val stalkerShape = x1.g_2.b(fieldCorner)
                        val stalkerFocused = androidx.compose.ui.focus.a_2.b(
                            androidx.compose.foundation.layout.d_2.h(modifier), stalkerFocus)
                        composerImpl.b0(20364565)
                        var cachedStalkerFocus = composerImpl.P()
                        if (cachedStalkerFocus === empty) {
                            cachedStalkerFocus = StateSetter(focusedField, 23)
                            composerImpl.m0(cachedStalkerFocus)
                        }
                        val onStalkerFocus = cachedStalkerFocus as vi.c_2
                        composerImpl.t()
                        val stalkerFieldModifier = androidx.compose.ui.focus.a_2.d(stalkerFocused, onStalkerFocus)
                        composerImpl.b0(20346421)
                        var cachedStalkerChange = composerImpl.P()
                        if (cachedStalkerChange === empty) {
                            cachedStalkerChange = FieldUpdater(14, stalkerFieldText, errorMessage)
                            composerImpl.m0(cachedStalkerChange)
                        }
                        val onStalkerChange = cachedStalkerChange as vi.c_2
                        composerImpl.t()
                        o2.l5_2.a(stalkerValue, onStalkerChange, stalkerFieldModifier, false, false, null,
                            AddChannelsTexts.stalkerLabel, AddChannelsTexts.stalkerPlaceholder, null, null, null, false,
                            null, null, null, true, 0, 0, stalkerShape, stalkerColors, composerImpl, 14155824,
                            12582912, 1965880)
                        // This note is shown only for Stalker, directly under the portal field.
                        ea.j0_2.a(Localizer.translate("Portal details stay encrypted on this TV and are never synced.",
                            composerImpl), null, ThemeColors.textSecondary(), kd.wd_2.b(13), null, null, 0L, null, 0L,
                            0, false, 0, 0, null, null, composerImpl, 3072, 0, 131058)
                        composerImpl.t()
                    } else {
                        composerImpl.b0(631666883)
                        composerImpl.t()
                    }
                } else {
                    composerImpl.b0(628273902)
                    val usernameValue = usernameText.getValue() as String
                    val usernameColors = AddChannelsUtils.textFieldColors(composerImpl)
                    val usernameShape = x1.g_2.b(fieldCorner)
                    val usernameFocused = androidx.compose.ui.focus.a_2.b(
                        androidx.compose.foundation.layout.d_2.h(modifier), usernameFocus)
                    composerImpl.b0(20282901)
                    var cachedUsernameFocus = composerImpl.P()
                    if (cachedUsernameFocus === empty) {
                        cachedUsernameFocus = StateSetter(focusedField, 21)
                        composerImpl.m0(cachedUsernameFocus)
                    }
                    val onUsernameFocus = cachedUsernameFocus as vi.c_2
                    composerImpl.t()
                    val usernameFieldModifier = androidx.compose.ui.focus.a_2.d(usernameFocused, onUsernameFocus)
                    composerImpl.b0(20268478)
                    var cachedUsernameChange = composerImpl.P()
                    if (cachedUsernameChange === empty) {
                        cachedUsernameChange = FieldUpdater(12, usernameText, errorMessage)
                        composerImpl.m0(cachedUsernameChange)
                    }
                    val onUsernameChange = cachedUsernameChange as vi.c_2
                    composerImpl.t()
                    o2.l5_2.a(usernameValue, onUsernameChange, usernameFieldModifier, false, false, null,
                        AddChannelsTexts.usernameLabel, null, null, null, null, false, null, null, null, true, 0, 0,
                        usernameShape, usernameColors, composerImpl, 1572912, 12582912, 1966008)

                    val passwordValue = passwordText.getValue() as String
                    val passwordKeyboard = y1.r0_2(7, 0, 121)
                    // The transformation is picked from passwordVisible on each call, so toggling
                    // visibility changes how the password is drawn on the next call.
                    val passwordTransformation =
                        ChannelsComponents.passwordTransformation(passwordVisible.getValue() as Boolean)
                    val passwordColors = AddChannelsUtils.textFieldColors(composerImpl)
                    val passwordShape = x1.g_2.b(fieldCorner)
                    val passwordFocused = androidx.compose.ui.focus.a_2.b(
                        androidx.compose.foundation.layout.d_2.h(modifier), passwordFocus)
                    composerImpl.b0(20325557)
                    var cachedPasswordFocus = composerImpl.P()
                    if (cachedPasswordFocus === empty) {
                        cachedPasswordFocus = StateSetter(focusedField, 22)
                        composerImpl.m0(cachedPasswordFocus)
                    }
                    val onPasswordFocus = cachedPasswordFocus as vi.c_2
                    composerImpl.t()
                    val passwordFocusModifier = androidx.compose.ui.focus.a_2.d(passwordFocused, onPasswordFocus)
                    composerImpl.b0(20330069)
                    val passwordKeyboardChanged = composerImpl.f(keyboardController)
                    var cachedPasswordKey = composerImpl.P()
                    // The password key handler is rebuilt only when keyboardController changes.
                    // passwordToggleFocus and focusedField are captured but not compared.
                    if (passwordKeyboardChanged || cachedPasswordKey === empty) {
                        cachedPasswordKey = KeyMover(0, keyboardController, passwordToggleFocus, focusedField)
                        composerImpl.m0(cachedPasswordKey)
                    }
                    val onPasswordKey = cachedPasswordKey as vi.c_2
                    composerImpl.t()
                    val passwordFieldModifier = androidx.compose.ui.input.key.a_2.b(passwordFocusModifier,
                        onPasswordKey)
                    composerImpl.b0(20290206)
                    var cachedPasswordChange = composerImpl.P()
                    if (cachedPasswordChange === empty) {
                        cachedPasswordChange = FieldUpdater(13, passwordText, errorMessage)
                        composerImpl.m0(cachedPasswordChange)
                    }
                    val onPasswordChange = cachedPasswordChange as vi.c_2
                    composerImpl.t()
                    val passwordLabel: z2.c_2 = AddChannelsTexts.passwordLabel
                    // The toggle is built fresh on every call rather than cached, so it always
                    // sees the current holders passed in.
                    val passwordToggle = PasswordToggle(passwordVisible, passwordToggleFocus, isLoading, passwordFocus,
                        usernameFocus, phoneButtonFocus)
                    o2.l5_2.a(passwordValue, onPasswordChange, passwordFieldModifier, false, false, null,
                        passwordLabel, null, null, z2.d_2.e(912137480, passwordToggle, composerImpl), null, false,
                        passwordTransformation, passwordKeyboard, null, true, 0, 0, passwordShape, passwordColors,
                        composerImpl, 806879280, 12582912, 1916344)
                    composerImpl.t()
                }
            }
            composerImpl.s()
            composerImpl.t()
        }

        // The error line appears below whichever branch was shown, including the handoff and
        // loading views.
        val error = AddChannelsUtils.readError(errorMessage)
        composerImpl.b0(-534138428)
        if (error != null) {
            ea.j0_2.a(Localizer.translate(error, composerImpl), null, ThemeColors.alertColor(), kd.wd_2.b(13),
                kd.a1_2.c(), null, 0L, null, 0L, 0, false, 0, 0, null, null, composerImpl, 199680, 0, 131026)
        }
        composerImpl.t()
        composerImpl.b0(-534123714)
        // The whole button row is left out while loading.
        if (!(isLoading.getValue() as Boolean)) {
            // The row is wrapped as a focus group.
            val buttonRowModifier = TvComponents.focusGroup(androidx.compose.foundation.layout.d_2.h(modifier))
            val buttonRowPolicy = o1.o1_2.a(o1.m_2.h(cardSpacing, d3.c_2.i0), d3.c_2.d0, composerImpl, 6)
            val buttonRowKeyHash = r2.b_2.t(composerImpl).hashCode()
            val buttonRowLocals = composerImpl.z()
            val buttonRowNodeModifier = d3.a_2.c(buttonRowModifier, composerImpl)
            val buttonRowFactory = c4.k_2.a()
            composerImpl.f0()
            if (composerImpl.D()) {
                composerImpl.k(buttonRowFactory)
            } else {
                composerImpl.p0()
            }
            val buttonRowSetter = f.e_2.h(composerImpl, buttonRowPolicy, composerImpl, buttonRowLocals)
            if (composerImpl.D() || composerImpl.P() != buttonRowKeyHash) {
                f.e_2.q(buttonRowKeyHash, composerImpl, buttonRowKeyHash, buttonRowSetter)
            }
            r2.b_2.F(buttonRowNodeModifier, composerImpl, c4.k_2.b())
            composerImpl.b0(20395994)
            // The phone button is shown only when no handoff session exists.
            if ((handoffSession.getValue() as HandoffSession?) == null) {
                // The phone button is disabled while a phone add is already in progress, which
                // prevents starting a second handoff.
                val phoneEnabled = !(isAddingFromPhone.getValue() as Boolean)
                val phoneShape = x1.g_2.b(12f)
                val phoneColor = ThemeColors.secondaryButtonColor()
                val phoneFocusedColor = ThemeColors.secondaryButtonColor()
                val phoneContentColor = lf.a_2.k()
                val phoneModifier = androidx.compose.ui.focus.a_2.b(
                    androidx.compose.foundation.layout.d_2.i(
                        androidx.compose.foundation.layout.d_2.v(160f, 0.0F, 2, modifier), 50f),
                    phoneButtonFocus)
                composerImpl.b0(20397368)
                // The phone action is rebuilt when scope or channelsManager changes.
                // isAddingFromPhone, errorMessage and handoffSession are captured but not
                // compared.
                val phoneChanged = composerImpl.h(scope) or composerImpl.h(channelsManager)
                var cachedPhone = composerImpl.P()
                if (phoneChanged || cachedPhone === empty) {
                    cachedPhone = PhoneHandoffAction(scope, isAddingFromPhone, errorMessage, channelsManager,
                        handoffSession)
                    composerImpl.m0(cachedPhone)
                }
                val onPhone = cachedPhone as vi.a_2
                composerImpl.t()
                TvComponents.TvButton(onPhone, null, phoneModifier, phoneEnabled, phoneShape, phoneColor,
                    phoneFocusedColor, 1.03F, phoneContentColor, null, null,
                    z2.d_2.e(494019557, ButtonContent(isAddingFromPhone, 4), composerImpl), composerImpl, 113246208,
                    48, 1538)
            }
            composerImpl.t()
            // isLoading was false when the row was entered above. Reading it again here keeps the
            // button tied to the holder's current value.
            val backEnabled = !(isLoading.getValue() as Boolean)
            val buttonCorner = 12f
            val backShape = x1.g_2.b(buttonCorner)
            val backColor = ThemeColors.alertColor()
            val backWidth = androidx.compose.foundation.layout.d_2.v(96f, 0.0F, 2, modifier)
            val buttonHeight = 50f
            val backModifier = androidx.compose.foundation.layout.d_2.i(backWidth, buttonHeight)
            composerImpl.b0(20451033)
            val scopeChanged = composerImpl.h(scope) or composerImpl.h(channelsManager)
            // The back action is rebuilt when scope, channelsManager or onBack changes.
            // handoffSession and isLoading are captured but not compared.
            val backChanged = scopeChanged or composerImpl.f(onBack)
            var cachedBack = composerImpl.P()
            if (backChanged || cachedBack === empty) {
                // The back action receives handoffSession, channelsManager and isLoading besides
                // onBack. It is the only button in the row that stays while a handoff session is
                // shown.
                cachedBack = CancelAction(scope, onBack, handoffSession, channelsManager, isLoading, 1)
                composerImpl.m0(cachedBack)
            }
            val onBackClick = cachedBack as vi.a_2
            composerImpl.t()
            // The back button label is built from handoffSession, so its text can follow whether a
            // session exists.
            TvComponents.TvButton(onBackClick, null, backModifier, backEnabled, backShape, 0L, 0L, 1.03F, backColor,
                null, null, z2.d_2.e(-1244178614, ButtonContent(handoffSession, 5), composerImpl), composerImpl,
                12583296, 48, 1634)
            composerImpl.b0(20491219)
            // Add is offered only without a handoff session, so the form's submit button
            // disappears while the QR view is up.
            if ((handoffSession.getValue() as HandoffSession?) == null) {
                val addEnabled = !(isLoading.getValue() as Boolean)
                val addShape = x1.g_2.b(buttonCorner)
                val addColor = k3.r_2.c(0.2F, lf.a_2.k())
                val addFocusedColor = k3.r_2.c(0.32F, lf.a_2.k())
                val addContentColor = lf.a_2.j()
                val addModifier = androidx.compose.foundation.layout.d_2.i(
                    androidx.compose.foundation.layout.d_2.v(124f, 0.0F, 2, modifier), buttonHeight)
                composerImpl.b0(20492592)
                // The add action is rebuilt when any of these eight inputs changes. The state
                // holders it captures are not compared and must keep their identity.
                val addChanged = composerImpl.h(focusManager) or composerImpl.f(keyboardController) or
                    composerImpl.h(scope) or composerImpl.h(onAddStream) or composerImpl.h(onAddPlaylist) or
                    composerImpl.h(onAddXtream) or composerImpl.h(onAddStalker) or composerImpl.h(onResult)
                var cachedAdd = composerImpl.P()
                if (addChanged || cachedAdd === empty) {
                    // The add action receives every form field holder together with the source
                    // type. Fields hidden for the current source type are still passed to it.
                    cachedAdd = AddChannelsAction(isLoading, sourceType, nameText, urlText, usernameText, passwordText,
                        errorMessage, stalkerFieldText, epgUrlText, focusManager, keyboardController, scope, notice,
                        onResult, onAddStream, onAddPlaylist, onAddStalker, onAddXtream, importResult, importJob)
                    composerImpl.m0(cachedAdd)
                }
                val onAdd = cachedAdd as vi.a_2
                composerImpl.t()
                // The label is built from isLoading and notice, so the button text can reflect
                // either one.
                TvComponents.TvButton(onAdd, null, addModifier, addEnabled, addShape, addColor, addFocusedColor,
                    1.03F, addContentColor, null, null,
                    z2.d_2.e(-74943844, AddButtonContent(1, isLoading, notice), composerImpl), composerImpl,
                    115016064, 48, 1538)
            }
            composerImpl.t()
            composerImpl.s()
        }
        composerImpl.t()
        composerImpl.s()
        composerImpl.s()
        return unit
    }
}
