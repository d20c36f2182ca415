/*
 * Builds one onboarding page screen from an OnboarderPage. newInstance copies the page's fields
 * into an arguments Bundle under string keys, and onCreateView later reads two of them back, the
 * image resource id and the image text type, to fill an inflated layout. The keys in both methods
 * must match character for character, misspellings included.
 */
package com.jalravio.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import com.jalravio.R;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link OnboarderFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class OnboarderFragment extends Fragment {

    /**
     * Kept empty so the framework can recreate the fragment; all page data travels through the
     * arguments set in newInstance.
     */
    public OnboarderFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment OnboarderFragment.
     */
    public static OnboarderFragment newInstance(OnboarderPage onboarderPage) {
        // The values go into arguments rather than fields so they survive the fragment being
        // recreated by the framework.
        Bundle args = new Bundle();
        args.putString("onboarder_page_title", onboarderPage.getTitle());
        args.putString("onboarder_page_description", onboarderPage.getDescription());
        args.putInt("onboarder_page_title_res_id", onboarderPage.getTitleResourceId());
        args.putInt("onboarder_page_description_res_id", onboarderPage.getDescriptionResourceId());
        args.putInt("onboarder_page_title_color", onboarderPage.getTitleColor());
        args.putInt("onborader_page_description_color", onboarderPage.getDescriptionColor());
        // onCreateView reads this key and the image text type key with this exact spelling;
        // changing either side alone makes the lookup fall back to 0.
        args.putInt("onboarder_page_iamge_res_id", onboarderPage.getImageResourceId());
        args.putFloat("onboarder_page_title_text_size", onboarderPage.getTitleTextSize());
        args.putInt("onboarederImageTextType", onboarderPage.getImageTextType());
        args.putFloat("onboarder_page_description_text_size", onboarderPage.getDescriptionTextSize());
        args.putBoolean("onboarder_page_description_centered", onboarderPage.isMultilineDescriptionCentered());
        OnboarderFragment fragment = new OnboarderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Throws a NullPointerException straight away if the fragment was created without
        // arguments, for example through the empty constructor instead of newInstance.
        Objects.requireNonNull(bundle);
        // A default of 0 stands for no stored image, and the check below then keeps whatever
        // drawable the layout itself defines.
        int phone = bundle.getInt("onboarder_page_iamge_res_id", 0);
        int onboarederImageTextType = bundle.getInt("onboarederImageTextType", 0);
        View view = inflater.inflate(R.layout.fragment_onboarder, container, false);
        RoundedImageView imageView = view.findViewById(R.id.into_phone);
        ImageView textImageView = view.findViewById(R.id.into_phone_text);
        ImageView intoPhone3Icon=view.findViewById(R.id.into_phone_3_icon);
        if (phone != 0)
            imageView.setImageDrawable(AppCompatResources.getDrawable(requireActivity(), phone));
        // Types 1 to 8 each pick their own text drawable; type 6 also shows the extra icon and
        // returns early, while the others fall through to hide it.
        if (onboarederImageTextType == 1)
            textImageView.setImageResource(R.drawable.into_phone_1_text);
        else if (onboarederImageTextType == 2)
            textImageView.setImageResource(R.drawable.into_phone_2_text);
        else if (onboarederImageTextType == 3)
            textImageView.setImageResource(R.drawable.into_phone_3_text);
        else if (onboarederImageTextType == 4)
            textImageView.setImageResource(R.drawable.into_phone_4_text);
        else if (onboarederImageTextType == 5)
            textImageView.setImageResource(R.drawable.into_phone_5_text);
        else if (onboarederImageTextType == 6){
            textImageView.setImageResource(R.drawable.into_phone_6_text);
            intoPhone3Icon.setVisibility(View.VISIBLE);
            // Returning here skips the GONE call below, so type 6 is the one case that leaves the
            // icon visible.
            return view;
        }
        else if (onboarederImageTextType == 7)
            textImageView.setImageResource(R.drawable.into_phone_7_text);
        else if (onboarederImageTextType == 8)
            textImageView.setImageResource(R.drawable.into_phone_8_text);
        else
            // Unknown type: leave the text image and icon untouched
            return view;
        // Reached by types 1 to 5, 7 and 8; for example, type 3 sets the third text image and
        // hides the icon, while type 0 has already returned above with both left untouched.
        intoPhone3Icon.setVisibility(View.GONE);

        return view;
    }
}
