package app.media2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Starts a processing run over the media entries whose ids are in the selected set.
 */
public final class SelectMediaAction implements vi.a_2 {
   public final RayActivationSession subtitleRepository;
   public final vi.a_2 playerRepository;
   public final String catalogViewModel;
   public final String onBack;
   public final gj.y_2 layoutDirection;
   public final r2.b1_2 pickMediaLauncher;
   public final r2.b1_2 showDeleteDialog;
   public final r2.b1_2 colorScheme;
   public final r2.b1_2 density;
   public final r2.b1_2 scope;
   public final r2.b1_2 app;
   public final r2.b1_2 successMessage;
   public final Context clipping;
   public final r2.b1_2 composePadding;
   public final r2.b1_2 canClip;
   public final PanelState generateRawSsaResponse;
   public final StudioQueue requestBody;
   public final r2.b1_2 responseBody;

   public SelectMediaAction(
      RayActivationSession subtitleRepository,
      vi.a_2 playerRepository,
      String catalogViewModel,
      String onBack,
      gj.y_2 layoutDirection,
      r2.b1_2 pickMediaLauncher,
      r2.b1_2 showDeleteDialog,
      r2.b1_2 colorScheme,
      r2.b1_2 density,
      r2.b1_2 scope,
      r2.b1_2 app,
      r2.b1_2 successMessage,
      Context clipping,
      r2.b1_2 composePadding,
      r2.b1_2 canClip,
      PanelState generateRawSsaResponse,
      StudioQueue requestBody,
      r2.b1_2 responseBody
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
      // When not activated, only the optional fallback runs, and it may be null. No state is
      // changed.
      if (!WifiUtils.isActivated(this.subtitleRepository)) {
         vi.a_2 fallback = this.playerRepository;
         if (fallback != null) {
            fallback.invoke();
         }

         return hi.a0_2.a;
      } else {
         Iterable items = (List)this.pickMediaLauncher.getValue();
         ArrayList selected = new ArrayList<>();

         // Keeps entries in list order, filtered by membership of their id in the set. The set is
         // read again for each entry.
         for (Object item : items) {
            MediaEntry entry = (MediaEntry)item;
            if (((Set)this.showDeleteDialog.getValue()).contains(entry.id)) {
               selected.add(item);
            }
         }

         // With nothing selected, the set is replaced with ii.w.U and a prompt is shown. No run
         // starts.
         if (selected.isEmpty()) {
            this.showDeleteDialog.setValue(ii.w.U);
            this.colorScheme.setValue("Select media to process");
            return hi.a0_2.a;
         } else {
            RayLanguage language = (RayLanguage)this.density.getValue();
            if (language != null) {
               language.resolveCatalogCode();
            }

            SubtitleTarget target = (SubtitleTarget)this.scope.getValue();
            String code;
            // code stays null when no target is chosen, and null is passed on to the loader.
            if (target != null) {
               code = target.code;
            } else {
               code = null;
            }

            // a run is already in progress
            if ((Boolean)this.app.getValue()) {
               return hi.a0_2.a;
            } else {
               // The busy flag is set before launch, so calls made while it is true return early.
               // The success flag and message are cleared first so earlier results do not show
               // during the new run.
               this.app.setValue(Boolean.TRUE);
               this.successMessage.setValue(Boolean.FALSE);
               this.colorScheme.setValue(null);
               gj.f1_2.r(
                  this.layoutDirection,
                  null,
                  null,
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
                  ),
                  3
               );
               return hi.a0_2.a;
            }
         }
      }
   }
}
