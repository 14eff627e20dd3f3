package app.listener

import com.google.android.gms.tasks.OnSuccessListener

/** Play services' success listener, as HolderWrapper names it. */
typealias SuccessListener = OnSuccessListener<Any?>
