// Stand-in for the support library's Fragment (com.android.support:support-fragment), named by Glide 3's
// Glide.with(Fragment) overload. The app's fragments are AndroidX ones, so no instance of this class exists.
package android.support.v4.app;

public class Fragment {
}
