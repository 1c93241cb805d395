package com.cydero.m95xiu.discovery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gzlok.gamemarket.yese.show.R;

import java.util.List;

/** A market tab: one text row an offer that labels() loads; a tap acts on that offer. */
public abstract class MarketListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** The fragment with its tab name in the arguments. */
    protected static <T extends Fragment> T named(T fragment, String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_market_list, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_market);
        listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.item_market, labels()));
        listView.setOnItemClickListener(this);
        return rootView;
    }

    /** Sets the title, loads the offers and returns their row texts. */
    protected abstract List<String> labels();
}
