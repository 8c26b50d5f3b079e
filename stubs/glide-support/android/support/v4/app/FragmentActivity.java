// Stand-in for the support library's FragmentActivity (com.android.support:support-fragment), which Glide 3's
// Glide.with(...) overloads and its "instanceof FragmentActivity" check name. The served AAR can't be linked beside
// AndroidX (its resources clash), and the app's activities are AndroidX ones, so no instance of this class exists.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
