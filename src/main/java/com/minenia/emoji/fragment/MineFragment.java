package com.minenia.emoji.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minenia.emoji.R;
import com.minenia.emoji.activity.MyCollectActivity;

/**
 * The mine tab, with the entry to the favourites.
 */
public class MineFragment extends BaseFragmet {

    /** Set by MyCollectActivity's 'go to main'; MainActivity then shows the home tab and clears it. */
    public static boolean isGoMain;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        view.findViewById(R.id.my_collect_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), MyCollectActivity.class));
            }
        });
        return view;
    }
}
