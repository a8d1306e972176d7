/*
 * Lets the user edit a list of tag titles: tags from the arguments appear in a removable list, new
 * ones are typed or picked from server suggestions, and the save button hands the list to the
 * listener and closes the screen. onCreate reads the bundle, and onViewCreated wires the controls
 * and starts fetchTags, whose result feeds a TagSuggestionAdapter on the input field.
 * TagListAdapter owns the edited list. addTag and the adapter's remove callback keep the
 * added-tags header, divider and save button visibility in step with it.
 */
package im.rivers.client.taskulu.tag;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.rivers.backend.api.ApiException;
import im.rivers.backend.api.ApiListener;
import im.rivers.backend.api.TaskApi;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.client.R;
import im.rivers.client.binding.TagEditBaseBinding;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class CreateTagFragment extends Fragment {

    /**
     * Wraps currentTags itself, because TagListAdapter keeps the list it is given; additions and
     * removals change that same list object.
     */
    TagListAdapter tagAdapter;
    public TagEditBaseBinding binding;
    private String topicId;
    private String taskId;
    private String groupJid;
    /**
     * Reassigned each time showProgress runs; hideProgress dismisses whichever dialog is current.
     */
    ProgressDialog progressDialog;
    private ArrayList<String> currentTags;
    private TagsSelectedListener listener;

    public interface TagsSelectedListener{
       void  onTagsSelected(List<String> tags);
    }

    /**
     * The listener is set on the instance, not put in the bundle, so only the instance built here
     * has it. onDoneClicked skips it when it is null.
     */
    public static CreateTagFragment newInstance(String groupJid, String topicId, String taskId,ArrayList<String> tags,TagsSelectedListener listener) {

        CreateTagFragment fragment = new CreateTagFragment();

        Bundle args = new Bundle();
        args.putString("task_id", taskId);
        args.putString("group_Jid", groupJid);
        args.putString("topic_id", topicId);
        args.putStringArrayList("currenttag", tags);
        fragment.listener=listener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");
            taskId = getArguments().getString("task_id");
            currentTags = getArguments().getStringArrayList("currenttag");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.create_tag_fragment, container, false);
        return binding.getRoot();
    }


    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        binding.backButton.setOnClickListener(this::onBackClicked);

        // Focuses the tag field and raises the keyboard so typing can start at once.
        binding.etTag.requestFocus();
        KeyboardUtils.showKeyboard(getContext());

        setupTagList(currentTags);
        // With no starting tags, the header and divider are hidden until addTag shows them again.
        // currentTags must be non-null here, so the "currenttag" argument is required.
        if(currentTags.size() ==0 ){
            binding.tvAddedTitle.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }
        fetchTags(groupJid);
        binding.addTag.setOnClickListener(this::onAddClicked);
        binding.etTag.setOnEditorActionListener(this::onEditorAction);
        binding.saveTagButton.setOnClickListener(this::onDoneClicked);
    }

    private void onAddClicked(View v) {
        addTag(binding.etTag.getText().toString());
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the IME Done action adds a tag and consumes the event. Other actions return false
        // so their default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            addTag(binding.etTag.getText().toString());
            return true;
        }
        return false;
    }

    private void onDoneClicked(View view) {
        if (listener != null) {
            // Passes the adapter's live list, which is the same object as currentTags.
            listener.onTagsSelected(tagAdapter.getTags());
        }
        // Hides the keyboard that onViewCreated raised before leaving the screen.
        KeyboardUtils.hideKeyboard(getActivity());
        NavigationManager.getInstance().popFragment();
    }

    private void showSuggestions(List<String> tags) {
        // A fresh adapter is built for each response. Choosing a suggestion goes through addTag,
        // the same path as typed input.
        TagSuggestionAdapter adapter = new TagSuggestionAdapter(getContext(), tags);
        adapter.setListener(new TagSuggestionAdapter.OnSuggestionSelectedListener() {
            @Override
            public void onTagSelected(String tagTitle) {
                addTag(tagTitle);
            }
        });
        binding.etTag.setAdapter(adapter);

    }

    private void addTag(String tagTitle) {

        // Trims before checking and adding, so "  bug " adds "bug" while "   " only shows the
        // toast. A title already in the list is skipped by the adapter, yet the field is still
        // cleared and the header shown.
        if (!TextUtils.isEmpty(tagTitle.trim())) {
            tagAdapter.addTag(tagTitle.trim());
            binding.etTag.setText("");
            binding.tvAddedTitle.setVisibility(View.VISIBLE);
            binding.divider.setVisibility(View.VISIBLE);
            binding.saveTagButton.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getContext(), R.string.please_enter_tag_title, Toast.LENGTH_SHORT).show();
        }
    }

    private void setupTagList(ArrayList<String> tags) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.tagList.setLayoutManager(layoutManager);

        tagAdapter = new TagListAdapter(tags);
        tagAdapter.setListener(new TagListAdapter.OnTagSelectedListener() {
            @Override
            public void onTagSelected(String tagTitle) {
                // Called before the adapter removes the row, so a count of 1 means the last tag is
                // being removed and the header hides. The save button becomes visible after any
                // removal.
                if (tagAdapter.getItemCount() <= 1) {
                    binding.tvAddedTitle.setVisibility(View.GONE);
                    binding.divider.setVisibility(View.GONE);
                }
                binding.saveTagButton.setVisibility(View.VISIBLE);
            }
        });

        binding.tagList.setAdapter(tagAdapter);
    }

    private void fetchTags(String groupJid) {
        showProgress();
        TaskApi.getInstance(getActivity().getApplicationContext())
                .getTags(
                        groupJid,
                        new ApiListener() {
                            @Override
                            public void onSuccess(Object result) {
                                // The result is cast to a response holding a list of tag titles,
                                // whose data becomes the suggestion source.
                                handleTagsResponse((TaskuluResponse<List<String>>) result);
                            }

                            public void handleTagsResponse(TaskuluResponse<List<String>> response) {

                                showSuggestions(response.data);
                                hideProgress();
                            }

                            @Override
                            public void onError(ApiException error) {
                                // Skips the UI work when the fragment is no longer attached to an
                                // activity.
                                if (getActivity()== null) {
                                    return;
                                }
                                hideProgress();
                                Toast.makeText(
                                        getActivity(),
                                        error.getMessage(),
                                        Toast.LENGTH_SHORT
                                )
                                        .show();
                            }
                        }
                );
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Asks TaskApi to cancel its pending calls once the view is gone, since the callbacks
        // above use binding and the progress dialog.
        TaskApi.getInstance(getActivity().getApplicationContext()).cancelPendingCalls();
    }

    private void showProgress() {
        if (progressDialog != null) {

        }
        progressDialog = ProgressDialog.show(
                getActivity(),
                "",
                getString(R.string.please_wait)
        );
    }

    private void hideProgress() {
        // Dismisses only a dialog that exists and is still showing, so repeated calls do nothing
        // extra.
        if (progressDialog != null  && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
