package app.media2

// Composable content lambdas over one shared state, selected by [orderIndex].
class ComposableContentLambda(
    val addedPeriods: r2.b1_2<*>,
    val orderIndex: Int,
) : (r2.n_2, Int) -> Unit {

    /**
     * Each orderIndex reads addedPeriods.value as one fixed type, and the cast fails on any other
     * type. Index 2 expects String?, 4 and 5 expect AddSourceSheetKind, 8 expects Boolean, 9 to 12
     * expect SourceType, and 16 and 17 expect RayActivationSession?. Index 19 expects String, and
     * every unmatched index, negatives included, expects a (r2.n_2, Int) -> Unit. The other
     * indexes only pass addedPeriods on.
     */
    override fun invoke(composer: r2.n_2, changed: Int): Unit {
        val dirty = changed
        // E() is called only when the low two bits of changed equal 2. When both hold, indexes 0
        // to 18 call V() and return without emitting anything.
        val hasSkipped = (dirty and 3) == 2 && (composer as r2.r_2).E()
        val slotTableWriter = composer as r2.r_2
        // P() results are compared to this value by identity. A match means nothing is stored yet,
        // so a handler is built and stored with m0.
        val factory = r2.m_2.a

        when (orderIndex) {
            0 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                // This b0 is closed by the p(false) after the cached lookup, so keep each b0
                // paired with one p(false) on every path.
                slotTableWriter.b0(1628586307)
                var updateFn = slotTableWriter.P()
                // The handler is created once and reused on every later call, even after
                // addedPeriods changes, because f(addedPeriods) is not consulted.
                if (updateFn === factory) {
                    updateFn = StateAction(addedPeriods, 7)
                    slotTableWriter.m0(updateFn)
                }
                val onClick = updateFn as () -> Unit
                slotTableWriter.p(false)
                o2.y5_2.q(
                    onClick,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ComposeSingletons3.iconContent,
                    slotTableWriter,
                    805306374,
                    510
                )
            }

            1 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                slotTableWriter.b0(-1330832448)
                var updateFn = slotTableWriter.P()
                if (updateFn === factory) {
                    // This caches once, like index 0, so the first addedPeriods seen stays bound.
                    updateFn = StateHandler(addedPeriods, 4)
                    slotTableWriter.m0(updateFn)
                }
                val onClick = updateFn as () -> Unit
                slotTableWriter.p(false)
                o2.y5_2.q(
                    onClick,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ComposeKeys2.iconContent,
                    slotTableWriter,
                    805306374,
                    510
                )
            }

            2 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                // This branch builds its own node. The order is f0, then k or p0, three F calls,
                // and finally p(true).
                val rowPolicy = o1.w.a(
                    o1.m_2.g(6),
                    d3.c_2.g0,
                    composer,
                    6
                )
                val groupHash = slotTableWriter.T
                val hashCode = groupHash.hashCode()
                val currentCompositeKeyHash = slotTableWriter.l()
                val mod0 = d3.a_2.c(d3.p_2.U, composer)
                val setFactory = c4.k_2.b
                slotTableWriter.f0()
                // When S is true, the node comes from setFactory; otherwise p0 is called instead.
                if (slotTableWriter.S) {
                    slotTableWriter.k(setFactory)
                } else {
                    slotTableWriter.p0()
                }
                r2.b_2.F(rowPolicy, composer, c4.k_2.f)
                r2.b_2.F(currentCompositeKeyHash, composer, c4.k_2.e)
                val hashSetter = c4.k_2.g
                // The setter runs only when S is true or the stored value differs from hashCode,
                // so an unchanged hash is never written again.
                if (slotTableWriter.S || slotTableWriter.P() != hashCode) {
                    f.e_2.q(hashCode, slotTableWriter, hashCode, hashSetter)
                }
                r2.b_2.F(mod0, composer, c4.k_2.d)
                // The English text is passed as the lookup key, so rewording it changes the key.
                val titleText = StringResources.localize("Add Channels", composer)
                // Each ChannelPanel.enabled choice picks one of two fixed colors. The title, the
                // index 8 icon and the index 18 text use the same pair.
                val titleColor = if (ChannelPanel.enabled) {
                    k3.l0_2.d(4294309624L)
                } else {
                    k3.l0_2.d(4278913804L)
                }
                val titleSize = kd.wd_2.b(22)
                val style = r4.s_2.e0
                o2.d8_2.b(
                    titleText,
                    null,
                    titleColor,
                    titleSize,
                    style,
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
                    262058
                )
                val subtitleText =
                    StringResources.localize(
                        "Add a live stream, playlist, Xtream account, or Stalker portal.",
                        composer
                    )
                val subtitleColor = if (ChannelPanel.enabled) {
                    k3.l0_2.d(4288389288L)
                } else {
                    k3.l0_2.d(4283783263L)
                }
                val subtitleSize = kd.wd_2.b(13)
                val subtitleLineHeight = kd.wd_2.b(18)
                o2.d8_2.b(
                    subtitleText,
                    null,
                    subtitleColor,
                    subtitleSize,
                    null,
                    null,
                    0L,
                    null,
                    subtitleLineHeight,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    24576,
                    48,
                    260074
                )
                // A null value hides the error line, and a non-null value is itself the
                // localization key. The b0 just below, together with the p(false) after the if,
                // wraps both outcomes.
                val error = addedPeriods.value as String?
                slotTableWriter.b0(1021930567)
                if (error != null) {
                    val resolvedError = StringResources.localize(error, composer)
                    val errorColor = k3.l0_2.d(4294919482L)
                    val errorSize = kd.wd_2.b(12)
                    val errorLineHeight = kd.wd_2.b(18)
                    val errorStyle = r4.s_2.d0
                    val rowModifier = androidx.compose.foundation.layout.d_2.g(
                        d3.p_2.U,
                        1.0f
                    )
                    slotTableWriter.b0(1096683716)
                    var clickLambda = slotTableWriter.P()
                    if (clickLambda === factory) {
                        // The handler is cached once with no dependency on the error, so every
                        // error text shares one instance.
                        clickLambda = ComposeCallbacks0(24)
                        slotTableWriter.m0(clickLambda)
                    }
                    val clickHandler = clickLambda as (Any?) -> Unit
                    slotTableWriter.p(false)
                    o2.d8_2.b(
                        resolvedError,
                        k4.m_2.b(rowModifier, false, clickHandler),
                        errorColor,
                        errorSize,
                        errorStyle,
                        null,
                        0L,
                        null,
                        errorLineHeight,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1597440,
                        48,
                        260008
                    )
                }
                // This closes the group opened before the null check; p(true) then closes the node
                // started by f0.
                slotTableWriter.p(false)
                slotTableWriter.p(true)
            }

            3 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                ChannelRenderer.render(addedPeriods, false, false, false, null, composer, 0, 30)
            }

            4 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                val labelSource = addedPeriods.value
                // Only Stream gets the channel label; every other AddSourceSheetKind shares
                // "Source name".
                val labelKey =
                    if (labelSource as AddSourceSheetKind == AddSourceSheetKind.Stream) {
                        "Channel name"
                    } else {
                        "Source name"
                    }
                val labelText = StringResources.localize(labelKey, composer)
                o2.d8_2.b(
                    labelText,
                    null,
                    0L,
                    0L,
                    null,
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
                    0,
                    0,
                    262142
                )
            }

            5 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                val placeholderSource = addedPeriods.value
                // Only Stream gets the live-TV example; every other kind shows "My channels".
                val placeholderKey =
                    if (placeholderSource as AddSourceSheetKind == AddSourceSheetKind.Stream) {
                        "News, sports, live TV..."
                    } else {
                        "My channels"
                    }
                val placeholderText = StringResources.localize(placeholderKey, composer)
                o2.d8_2.b(
                    placeholderText,
                    null,
                    0L,
                    0L,
                    null,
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
                    0,
                    0,
                    262142
                )
            }

            6 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                slotTableWriter.b0(-1944106298)
                // When f(addedPeriods) is true, the handler is rebuilt, so indexes 6, 7, 14 and 18
                // always capture the current addedPeriods. Indexes 0, 1, 13 and 15 keep the first
                // one.
                val changedByAddedState = slotTableWriter.f(addedPeriods)
                var selectionLambda = slotTableWriter.P()
                if (changedByAddedState || selectionLambda === factory) {
                    selectionLambda = StateHandler(addedPeriods, 9)
                    slotTableWriter.m0(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.p(false)
                o2.y5_2.q(
                    selectionHandler,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ComposeKeys2.primaryActionIcon,
                    slotTableWriter,
                    805306368,
                    510
                )
            }

            7 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                slotTableWriter.b0(-1944076984)
                val changedByAddedState = slotTableWriter.f(addedPeriods)
                var selectionLambda = slotTableWriter.P()
                if (changedByAddedState || selectionLambda === factory) {
                    selectionLambda = StateHandler(addedPeriods, 10)
                    slotTableWriter.m0(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.p(false)
                o2.y5_2.q(
                    selectionHandler,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ComposeKeys2.secondaryActionIcon,
                    slotTableWriter,
                    805306368,
                    510
                )
            }

            8 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                val iconSource = addedPeriods.value
                // The value is read twice and both reads must agree. True pairs kd.lg_2.a() with
                // "List view", and false pairs ld.d7_2.a() with "Grid view".
                val iconId = if (iconSource as Boolean) {
                    kd.lg_2.a()
                } else {
                    ld.d7_2.a()
                }
                val iconDescription = if (addedPeriods.value as Boolean) {
                    "List view"
                } else {
                    "Grid view"
                }
                val iconColor = if (ChannelPanel.enabled) {
                    k3.l0_2.d(4294309624L)
                } else {
                    k3.l0_2.d(4278913804L)
                }
                o2.u3_2.b(
                    iconId,
                    iconDescription,
                    null,
                    iconColor,
                    composer,
                    0,
                    4
                )
            }

            9 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                val items = AuthHelpers.items
                // Labels depend on SourceType ordinals 0 to 3, so reordering the constants changes
                // which label appears. Any ordinal above 3 reaches the throw.
                val placeholderKey = when ((addedPeriods.value as SourceType).ordinal) {
                    0 -> "Stream URL"
                    1 -> "Playlist URL"
                    2 -> "Server URL"
                    3 -> "Portal URL"
                    else -> throw androidx.fragment.app.d0_2(0)
                }
                val placeholderText = StringResources.localize(placeholderKey, composer)
                o2.d8_2.b(
                    placeholderText,
                    null,
                    0L,
                    0L,
                    null,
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
                    0,
                    0,
                    262142
                )
            }

            10 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                val items = AuthHelpers.items
                // These URLs are shown as they stand, with no localization, and use the same
                // ordinal mapping as index 9.
                val placeholderUrl = when ((addedPeriods.value as SourceType).ordinal) {
                    0 -> "https://example.com/live.m3u8"
                    1 -> "https://example.com/playlist.m3u"
                    2 -> "https://provider.example:8080"
                    3 -> "https://provider.example/stalker_portal/c"
                    else -> throw androidx.fragment.app.d0_2(0)
                }
                o2.d8_2.b(
                    placeholderUrl,
                    null,
                    0L,
                    0L,
                    null,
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
                    0,
                    0,
                    262142
                )
            }

            11 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                val items = AuthHelpers.items
                // This uses the same keys as index 4 but chooses them by SourceType instead of
                // AddSourceSheetKind.
                val placeholderKey =
                    if ((addedPeriods.value as SourceType) == SourceType.Stream) {
                        "Channel name"
                    } else {
                        "Source name"
                    }
                val placeholderText = StringResources.localize(placeholderKey, composer)
                o2.d8_2.b(
                    placeholderText,
                    null,
                    0L,
                    0L,
                    null,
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
                    0,
                    0,
                    262142
                )
            }

            12 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                val items = AuthHelpers.items
                // Stream gets the singular "My channel", and every other SourceType gets "My
                // channels".
                val placeholderKey =
                    if ((addedPeriods.value as SourceType) == SourceType.Stream) {
                        "My channel"
                    } else {
                        "My channels"
                    }
                val placeholderText = StringResources.localize(placeholderKey, composer)
                o2.d8_2.b(
                    placeholderText,
                    null,
                    0L,
                    0L,
                    null,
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
                    0,
                    0,
                    262142
                )
            }

            13 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                slotTableWriter.b0(-1264997406)
                var selectionLambda = slotTableWriter.P()
                if (selectionLambda === factory) {
                    selectionLambda = ComposeCallbacks2(addedPeriods, 6)
                    slotTableWriter.m0(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.p(false)
                o2.y5_2.q(
                    selectionHandler,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ValueKeys.iconContent,
                    slotTableWriter,
                    805306374,
                    510
                )
            }

            14 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                slotTableWriter.b0(1896489294)
                val changedByAddedState = slotTableWriter.f(addedPeriods)
                var selectionLambda = slotTableWriter.P()
                if (changedByAddedState || selectionLambda === factory) {
                    // This rebuilds on f(addedPeriods), unlike index 13, which caches once with
                    // argument 6.
                    selectionLambda = ComposeCallbacks2(addedPeriods, 22)
                    slotTableWriter.m0(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.p(false)
                o2.y5_2.q(
                    selectionHandler,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ValueKeys.actionIconContent,
                    slotTableWriter,
                    805306368,
                    510
                )
            }

            15 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                slotTableWriter.b0(-1234973194)
                var selectionLambda = slotTableWriter.P()
                if (selectionLambda === factory) {
                    // This caches once, so later addedPeriods changes do not reach this handler.
                    selectionLambda = StateCommand(addedPeriods, 1)
                    slotTableWriter.m0(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.p(false)
                o2.y5_2.q(
                    selectionHandler,
                    null,
                    false,
                    null,
                    null,
                    null,
                    CompositionLocalKeys.iconContent,
                    slotTableWriter,
                    805306374,
                    510
                )
            }

            16 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                // "Ray" shows when the session is null or its planName is null.
                val modeSource = addedPeriods.value as RayActivationSession?
                val modeLabel = modeSource?.planName ?: "Ray"
                ea.j0_2.a(
                    modeLabel,
                    null,
                    k3.r_2.e,
                    kd.wd_2.b(15),
                    r4.s_2.c0,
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
                    200064,
                    0,
                    131026
                )
            }

            17 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                // Without a session, an em dash shows in place of licenseKey.
                val tokenSource = addedPeriods.value as RayActivationSession?
                val tokenText = if (tokenSource != null) tokenSource.licenseKey else "—"
                ea.j0_2.a(
                    tokenText,
                    null,
                    k3.r_2.e,
                    kd.wd_2.b(14),
                    r4.s_2.c0,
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
                    200064,
                    0,
                    131026
                )
            }

            18 -> {
                if (hasSkipped) {
                    slotTableWriter.V()
                    return
                }
                slotTableWriter.b0(1403095818)
                val changedByAddedState = slotTableWriter.f(addedPeriods)
                var selectionLambda = slotTableWriter.P()
                if (changedByAddedState || selectionLambda === factory) {
                    selectionLambda = StateClickHandler(addedPeriods, 25)
                    slotTableWriter.m0(selectionLambda)
                }
                val selectionHandler = selectionLambda as () -> Unit
                slotTableWriter.p(false)
                val interaction = o2.e0_2.a
                // The background and text colors both switch on ChannelPanel.enabled, so the two
                // themes never mix.
                val liveColor = if (ChannelPanel.enabled) {
                    k3.l0_2.d(4280624421L)
                } else {
                    k3.l0_2.d(4294046453L)
                }
                val liveTextColor = if (ChannelPanel.enabled) {
                    k3.l0_2.d(4294309624L)
                } else {
                    k3.l0_2.d(4278913804L)
                }
                val liveColors = o2.e0_2.a(
                    liveColor,
                    liveTextColor,
                    0L,
                    0L,
                    slotTableWriter,
                    12
                )
                o2.y5_2.b(
                    selectionHandler,
                    null,
                    false,
                    null,
                    liveColors,
                    null,
                    null,
                    null,
                    ButtonContents.labelContent,
                    composer,
                    805306368,
                    494
                )
            }

            19 -> {
                // This branch gates on S(dirty and 1, boxParamsChanged) instead of hasSkipped.
                // boxParamsChanged is false only when the low two bits equal 2.
                val boxParamsChanged = (dirty and 3) != 2
                if (slotTableWriter.S(dirty and 1, boxParamsChanged)) {
                    // The text is drawn only when dj.p_2.I returns false for the value. Each
                    // outcome opens a different b0 key, and the shared p(false) below closes
                    // whichever was opened.
                    if (!dj.p_2.I(addedPeriods.value as CharSequence)) {
                        slotTableWriter.b0(-327061465)
                        // The value passes the check as CharSequence but is cast to String here,
                        // so only a String value can be drawn.
                        o2.d8_2.b(
                            addedPeriods.value as String,
                            null,
                            0L,
                            0L,
                            null,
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
                            0,
                            0,
                            262142
                        )
                    } else {
                        slotTableWriter.b0(-1548950640)
                    }
                    slotTableWriter.p(false)
                } else {
                    slotTableWriter.V()
                }
            }

            else -> {
                // This uses the same gate as index 19. V() runs when S rejects the call.
                val boxParamsChanged = (dirty and 3) != 2
                if (slotTableWriter.S(dirty and 1, boxParamsChanged)) {
                    var clickLambda = slotTableWriter.P()
                    if (clickLambda === factory) {
                        // The handler is built once with o2.w4(0) and never replaced, because
                        // nothing here is checked for change.
                        clickLambda = o2.w4(0)
                        slotTableWriter.m0(clickLambda)
                    }
                    val clickHandler = clickLambda as (Any?) -> Unit
                    val clickModifier = k4.m_2.b(
                        d3.p_2.U,
                        false,
                        clickHandler
                    )
                    val boxTopStart = d3.c_2.U
                    val boxStyle = false
                    // This box policy is built from d3.c_2.U with false; index 2 instead builds a
                    // row policy.
                    val boxPolicy = o1.r_2.d(boxTopStart, boxStyle)
                    val groupHash = slotTableWriter.T
                    val hashCode = groupHash.hashCode()
                    val currentCompositeKeyHash = slotTableWriter.l()
                    val boxModifier = d3.a_2.c(clickModifier, slotTableWriter)
                    val setFactory = c4.k_2.b
                    slotTableWriter.f0()
                    if (slotTableWriter.S) {
                        slotTableWriter.k(setFactory)
                    } else {
                        slotTableWriter.p0()
                    }
                    // The policy, the key hash and then the modifier are set in the same order as
                    // in index 2.
                    r2.b_2.F(boxPolicy, slotTableWriter, c4.k_2.f)
                    r2.b_2.F(currentCompositeKeyHash, slotTableWriter, c4.k_2.e)
                    val hashSetter = c4.k_2.g
                    // The hash is written only for a new node or when the stored value differs.
                    if (slotTableWriter.S || slotTableWriter.P() != hashCode) {
                        f.e_2.q(hashCode, slotTableWriter, hashCode, hashSetter)
                    }
                    r2.b_2.F(boxModifier, slotTableWriter, c4.k_2.d)
                    // The value supplies the box content and runs after the node's properties are
                    // set.
                    val boxContentLambda = addedPeriods.value as (r2.n_2, Int) -> Unit
                    kotlin.jvm.internal.k_2.r(0, boxContentLambda, slotTableWriter, true)
                } else {
                    slotTableWriter.V()
                }
            }
        }
    }
}
