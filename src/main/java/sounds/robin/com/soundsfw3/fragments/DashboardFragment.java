/*
 * Abstract Fragment base that StoreFragment extends; it adds no members.
 */
package sounds.robin.com.soundsfw3.fragments;

import androidx.fragment.app.Fragment;

public abstract class DashboardFragment extends Fragment {
}
