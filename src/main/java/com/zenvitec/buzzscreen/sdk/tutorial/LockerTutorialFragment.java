/*
 * Shows a list of image resources one at a time, with a next button styled by the given drawable.
 * Each press logs an event with the current index and then either advances to the next image or,
 * on the last image, removes the fragment and tells the listener the tutorial finished. The images
 * and drawable arrive through arguments built by newInstance.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class LockerTutorialFragment extends Fragment {
    private static final String TAG = "LockerTutorialFragment";

    public interface Listener {
        void onTutorialFinished();
    }

    private static final String ARG_IMAGES = "ARG_IMAGES";
    private static final String ARG_BUTTON_DRAWABLE = "ARG_BUTTON_DRAWABLE";

    private Listener listener;

    private List<Integer> images = new ArrayList<>();
    private int imageIndex;

    private ImageView imageView;
    private TextView nextButton;
    private int buttonDrawable;

    public LockerTutorialFragment() {

    }

    public static LockerTutorialFragment newInstance(ArrayList<Integer> images, int buttonDrawable) {
        LockerTutorialFragment fragment = new LockerTutorialFragment();
        Bundle args = new Bundle();
        args.putIntegerArrayList(ARG_IMAGES, images);
        args.putInt(ARG_BUTTON_DRAWABLE, buttonDrawable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The argument list is copied into a new ArrayList, so this fragment works on its own
            // list.
            images = new ArrayList<>(getArguments().getIntegerArrayList(ARG_IMAGES));
            buttonDrawable = getArguments().getInt(ARG_BUTTON_DRAWABLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locker_tutorial, container, false);
        // Returning true consumes every touch on the root, so touches never reach views underneath
        // the tutorial.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.tutorial_image_view);
        // At least one image is required here, since get(0) throws on an empty list.
        imageView.setImageResource(images.get(0));
        imageIndex = 0;

        nextButton = view.findViewById(R.id.tutorial_next);
        nextButton.setBackgroundResource(buttonDrawable);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is logged before it changes. Example: the first press logs
                // "NextButtonTutorial0".
                BuzzScreen.getInstance().simpleEvent("NextButtonTutorial" + String.valueOf(imageIndex));
                // Example with three images: presses at index 0 and 1 advance to 1 and 2, and the
                // press at index 2 ends the tutorial.
                if (imageIndex < images.size() - 1) {
                    imageIndex++;
                    imageView.setImageResource(images.get(imageIndex));
                } else {
                    // The removal transaction is committed before the listener is called.
                    // getActivity() must be non-null at that point.
                    getActivity().getSupportFragmentManager().beginTransaction().remove(LockerTutorialFragment.this).commit();
                    if (listener != null) {
                        listener.onTutorialFinished();
                    }
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
