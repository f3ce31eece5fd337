/*
 * Inflates the about page and wires its three buttons. Contact opens a mail composer addressed to
 * the contact string, with the app name as subject. Rate and share are passed to MainActivity and
 * do nothing when the fragment sits in another activity.
 */
package sounds.robin.com.soundsfw3.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import sounds.robin.com.soundsfw3.MainActivity;
import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.databinding.AboutFragmentBinding;

/**
 * About page: contact by e-mail, rate the app in the store and share it, as MainActivity does.
 */
public class AboutFragment extends DashboardFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AboutFragmentBinding binding = AboutFragmentBinding.inflate(inflater, container, false);
        binding.btnContact.setOnClickListener(v -> contact());
        binding.btnRate.setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).showStoreRating();
            }
        });
        binding.btnShare.setOnClickListener(v -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).openShare();
            }
        });
        return binding.getRoot();
    }

    private void contact() {
        // ACTION_SENDTO with a mailto URI reaches only mail apps. When none is installed, the
        // exception is swallowed and the tap does nothing.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.contact_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
