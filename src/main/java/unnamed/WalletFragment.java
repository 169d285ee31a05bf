/*
 * An empty Fragment subclass that adds no views, state or callbacks.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public class WalletFragment extends Fragment {
}
