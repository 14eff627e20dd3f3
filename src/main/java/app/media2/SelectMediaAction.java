/*
 * Starts a background processing run over the media items the user has selected, guarded by a
 * license check and a single-run flag. It filters the item list in pickMediaLauncher down to the
 * items whose id is in the set held by showDeleteDialog. If the selection is non-empty and no run
 * is active, it sets the running flag in app and clears the success and message states. It then
 * launches a PreviewLoader coroutine with the selection, the target code and the states it reports
 * through.
 */
package app.media2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class SelectMediaAction implements Function0 {
   public final RayActivationSession subtitleRepository;
   public final Function0 playerRepository;
   public final String catalogViewModel;
   public final String onBack;
   public final CoroutineScope layoutDirection;
   public final MutableState pickMediaLauncher;
   public final MutableState showDeleteDialog;
   public final MutableState colorScheme;
   public final MutableState density;
   public final MutableState scope;
   public final MutableState app;
   public final MutableState successMessage;
   public final Context clipping;
   public final MutableState composePadding;
   public final MutableState canClip;
   public final RequestIdentity generateRawSsaResponse;
   public final StudioQueue requestBody;
   public final MutableState responseBody;

   public SelectMediaAction(
      RayActivationSession subtitleRepository,
      Function0 playerRepository,
      String catalogViewModel,
      String onBack,
      CoroutineScope layoutDirection,
      MutableState pickMediaLauncher,
      MutableState showDeleteDialog,
      MutableState colorScheme,
      MutableState density,
      MutableState scope,
      MutableState app,
      MutableState successMessage,
      Context clipping,
      MutableState composePadding,
      MutableState canClip,
      RequestIdentity generateRawSsaResponse,
      StudioQueue requestBody,
      MutableState responseBody
   ) {
      this.subtitleRepository = subtitleRepository;
      this.playerRepository = playerRepository;
      this.catalogViewModel = catalogViewModel;
      this.onBack = onBack;
      this.layoutDirection = layoutDirection;
      this.pickMediaLauncher = pickMediaLauncher;
      this.showDeleteDialog = showDeleteDialog;
      this.colorScheme = colorScheme;
      this.density = density;
      this.scope = scope;
      this.app = app;
      this.successMessage = successMessage;
      this.clipping = clipping;
      this.composePadding = composePadding;
      this.canClip = canClip;
      this.generateRawSsaResponse = generateRawSsaResponse;
      this.requestBody = requestBody;
      this.responseBody = responseBody;
   }

   @Override
   public Object invoke() {
      // When the license is inactive, the run stops here: the optional playerRepository callback
      // runs if it is present, and no state changes.
      if (!LicenseChecks.INSTANCE.isActive(this.subtitleRepository)) {
         Function0 fallback = this.playerRepository;
         if (fallback != null) {
            fallback.invoke();
         }

         return Unit.INSTANCE;
      } else {
         // The filter keeps list order, not set order: items [A, B, C] with selected ids {C, A}
         // give [A, C]. Every element must be a MediaItem and the state must hold a Set, or the
         // casts throw.
         Iterable items = (List)this.pickMediaLauncher.getValue();
         ArrayList selected = new ArrayList<>();

         for (Object item : items) {
            MediaItem entry = (MediaItem)item;
            if (((Set)this.showDeleteDialog.getValue()).contains(entry.id)) {
               selected.add(item);
            }
         }

         // With nothing selected, the set is replaced with SetsKt.emptySet() and a prompt is shown. No run
         // starts.
         if (selected.isEmpty()) {
            this.showDeleteDialog.setValue(SetsKt.emptySet());
            this.colorScheme.setValue("Select media to process");
            return Unit.INSTANCE;
         } else {
            RayLanguage language = (RayLanguage)this.density.getValue();
            if (language != null) {
               language.resolveCatalogCode();
            }

            // A missing target is allowed, and the run then gets a null code.
            SubtitleTarget target = (SubtitleTarget)this.scope.getValue();
            String code;
            if (target != null) {
               code = target.code;
            } else {
               code = null;
            }

            // a run is already in progress
            if ((Boolean)this.app.getValue()) {
               return Unit.INSTANCE;
            } else {
               // The flag is set before the launch so that a second tap during a run stops at the
               // check above. The empty-selection branch runs before that check, so it still
               // clears the set and shows its prompt while a run is active.
               this.app.setValue(Boolean.TRUE);
               this.successMessage.setValue(Boolean.FALSE);
               this.colorScheme.setValue(null);
               // The coroutine is launched on the captured scope with no extra context and a
               // default start. It is scheduled at once and is cancelled along with that scope.
               BuildersKt.launch(
                  this.layoutDirection, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                  new PreviewLoader(
                     this.clipping,
                     selected,
                     this.composePadding,
                     this.successMessage,
                     this.canClip,
                     this.generateRawSsaResponse,
                     this.requestBody,
                     this.catalogViewModel,
                     this.onBack,
                     code,
                     this.responseBody,
                     this.colorScheme,
                     this.app,
                     null
                  )
               );
               return Unit.INSTANCE;
            }
         }
      }
   }
}
