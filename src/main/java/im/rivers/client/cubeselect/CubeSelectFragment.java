/*
 * Lets the user pick one cube group from a list and reports it to the fragment that opened this
 * one. newInstance copies the map's groups into a list; onCreateView sets up the list, its
 * GroupListAdapter and the back button; a chosen group comes back through returnSelectedGroup. The
 * result goes out as a GROUP_JID extra with RESULT_OK, after which the screen closes.
 */
package im.rivers.client.cubeselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.ListScreenBindingBase;
import im.rivers.client.common.BaseConnectionFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment for displaying cube groups
 */

public class CubeSelectFragment extends BaseConnectionFragment {
    private ListScreenBindingBase binding;

    private GroupListAdapter adapter;
    private MainActivity activity;
    private List<CubeGroup> groups = new ArrayList<>();

    /**
     * Groups are added in the map's iteration order, which sets the row order on screen.
     */
    public static CubeSelectFragment newInstance(Map<String, CubeGroup> groups) {
        CubeSelectFragment fragment = new CubeSelectFragment();

        for (String name : groups.keySet()) {
            fragment.groups.add(groups.get(name));
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_select_cube, container, false);

        // activity must be set before setupRecyclerView, which uses it as the layout manager's
        // context.
        activity = (MainActivity) getActivity();
        setupRecyclerView();
        setupAdapter();
        setupBackButton();
        return binding.getRoot();
    }

    private void setupAdapter() {
        // With no groups no adapter is attached and the list stays blank.
        if (groups != null && groups.size() > 0) {
            adapter = new GroupListAdapter(groups, this);
            binding.recyclerView.setAdapter(adapter);
        }
    }

    private void setupRecyclerView() {
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(
                binding.recyclerView.getContext(),
                DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.vertical_divider));
        binding.recyclerView.addItemDecoration(dividerDecoration);
    }

    private void setupBackButton() {
        binding.backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });
    }

    public void returnSelectedGroup(CubeGroup group) {
        Intent intent = new Intent();
        intent.putExtra("GROUP_JID", group.getJid());
        // The target fragment's onActivityResult is called directly, with the request code this
        // fragment was targeted with; a target fragment has to be set before a group is chosen.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

        activity.onBackPressed();
    }
}
