/*
 * A fragment class that adds nothing to Fragment's default behavior.
 */
package unnamed;

import androidx.fragment.app.Fragment;

public class GroupFragment extends Fragment {
}
