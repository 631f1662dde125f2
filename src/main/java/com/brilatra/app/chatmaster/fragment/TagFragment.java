/*
 * Shows a list of tag strings and passes the chosen tag to a MyTagFragment.TagCallback. Each row
 * has an add icon that can be hidden. The three-argument constructor fills list and also stores
 * the flag and the tags in the fragment's arguments. When the system rebuilds the fragment with
 * the empty constructor, onCreateView restores both from those arguments. A click on a row and a
 * click on its add icon both go through add, which forwards the tag only if a callback is set.
 */
package com.brilatra.app.chatmaster.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.app.core.fragment.BaseFragment;
import com.brilatra.app.chatmaster.MyApplication;
import com.brilatra.app.chatmaster.R;

import java.util.ArrayList;
import java.util.List;

public class TagFragment extends BaseFragment {
    protected View rootView;

    protected List<String> list = new ArrayList<>();
    protected ListView listView;
    protected ListAdapter adapter;

    private boolean hasAddButton = true;
    private MyTagFragment.TagCallback callback;

    /**
     * For the system, which rebuilds the fragment from the arguments the other constructor saved;
     * the host sets the callback again.
     */
    public TagFragment() {
    }

    /**
     * The tags are copied into a new ArrayList for the bundle because putStringArrayList takes an
     * ArrayList.
     */
    public TagFragment(boolean hasAdd, List<String> tags, MyTagFragment.TagCallback callback) {
        hasAddButton = hasAdd;
        list.clear();
        list.addAll(tags);
        this.callback = callback;
        Bundle arguments = new Bundle();
        arguments.putBoolean("hasAdd", hasAdd);
        arguments.putStringArrayList("tags", new ArrayList<>(tags));
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read only while list is empty, so a fragment built with the full
        // constructor keeps its own list. A rebuilt fragment gets both the flag and the tags back
        // from the bundle.
        if (list.isEmpty() && getArguments() != null) {
            hasAddButton = getArguments().getBoolean("hasAdd");
            list.addAll(getArguments().getStringArrayList("tags"));
        }
        rootView = inflater.inflate(R.layout.fragment_tag, container, false);
        initView();
        return rootView;
    }

    public void setCallback(MyTagFragment.TagCallback callback) {
        this.callback = callback;
    }

    protected void initView() {
        listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new ListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add(list.get(position));
            }
        });
    }

    /**
     * With no callback, for example right after the system rebuilds the fragment and before
     * setCallback is called again, the choice is dropped.
     */
    private void add(String tag) {
        if (callback != null) {
            callback.call(tag);
        }
    }

    /**
     * Reads the outer list and hasAddButton directly, so a changed list shows on the next getView
     * call.
     */
    public class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from the application context; convertView is not used.
            View itemView = LayoutInflater.from(MyApplication.appContext).inflate(R.layout.tag_item, parent, false);
            TextView textView = (TextView) itemView.findViewById(R.id.text_view);
            ImageView addView = (ImageView) itemView.findViewById(R.id.add);

            textView.setText(list.get(position));
            // The final position is captured, and the tag is read from list when the icon is
            // clicked.
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    add(list.get(position));
                }
            });
            // Visibility is set in both branches, so every row shows the current flag.
            if (hasAddButton) {
                addView.setVisibility(View.VISIBLE);
            }else{
                addView.setVisibility(View.GONE);
            }
            return itemView;
        }
    }
}
