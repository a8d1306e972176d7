/*
 * Shows a task filter form, fills it from a SearchCriteria and from candidate tag and member lists
 * in the fragment arguments, and hands the edited criteria back to the fragment that opened it.
 * onCreate reads the bundle built by newInstance. onViewCreated then wires the header controls and
 * builds the TaskFilterViewModel. The FilterListener installed on that model opens one dialog per
 * field: date pickers for the start and due ranges, item lists for priority and status, and member
 * and tag pickers. Each dialog writes its confirmed choice straight back into searchForm, the one
 * piece of state that all the callbacks share.
 */
package im.rivers.client.taskulu.filter;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.TaskDetailBindingBase;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.taskulu.common.SearchCriteria;
import im.rivers.client.taskulu.filter.date.FilterDateDialog;
import im.rivers.client.taskulu.filteritems.FilterItemsDialog;
import im.rivers.client.taskulu.filtermembers.MemberDialog;
import im.rivers.client.taskulu.filter.tags.FilterTagsDialog;
import im.rivers.client.util.KeyboardUtils;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter form for tasks in a group topic. Form state lives in TaskFilterViewModel. Applying passes
 * searchForm.buildCriteria() to getTargetFragment() when getTargetFragment() implements SearchTasksListener.
 */
public class SearchTasksFragment extends BaseConnectionFragment {

    private TaskDetailBindingBase binding;
    private String groupJid;
    private String topicId;
    /**
     * Initial criteria from the arguments. setupFilterForm dereferences it without a null check,
     * so newInstance must be given a non-null SearchCriteria.
     */
    private SearchCriteria criteria;
    /**
     * Candidate tags offered by the tag picker. The empty defaults are replaced by the bundle
     * values in onCreate whenever arguments are present.
     */
    ArrayList<String> tags = new ArrayList<>();
    /**
     * Parallel to memberNames: index i of both lists describes one member offered by the member
     * picker, so memberNames must have at least as many entries as memberIds.
     */
    ArrayList<String> memberIds = new ArrayList<>();
    ArrayList<String> memberNames = new ArrayList<>();
    /**
     * Created in setupFilterForm during onViewCreated. The apply and reset handlers and every
     * dialog callback read and write this one instance.
     */
    TaskFilterViewModel searchForm;

    /**
     * Implemented by the target fragment. applySearch receives the criteria when the save button
     * is pressed, and the whole listener, countMatches included, is handed to TaskFilterViewModel
     * through its constructor.
     */
    public interface SearchTasksListener {
        void applySearch(SearchCriteria searchCriteria);

        int countMatches(SearchCriteria searchCriteria);
    }

    /**
     * Packs every argument under the keys that onCreate reads back. The lists travel as string
     * array lists, which is why callers must pass ArrayList rather than any List.
     */
    public static SearchTasksFragment newInstance(String groupJid,
                                                  String topicId,
                                                  SearchCriteria searchCriteria,
                                                  ArrayList<String> tags,
                                                  ArrayList<String> memberIds,
                                                  ArrayList<String> memberNames) {

        SearchTasksFragment fragment = new SearchTasksFragment();

        Bundle args = new Bundle();
        args.putString("group_Jid", groupJid);
        args.putString("topic_id", topicId);
        args.putParcelable("search", searchCriteria);
        args.putStringArrayList("tags", tags);
        args.putStringArrayList("member_ids", memberIds);
        args.putStringArrayList("member_names", memberNames);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the list fields keep their empty defaults and criteria stays null.
        if (getArguments() != null) {
            groupJid = getArguments().getString("group_Jid");
            topicId = getArguments().getString("topic_id");
            criteria = getArguments().getParcelable("search");
            tags = getArguments().getStringArrayList("tags");
            memberIds = getArguments().getStringArrayList("member_ids");
            memberNames = getArguments().getStringArrayList("member_names");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.search_tasks_fragment, container, false);
        return binding.getRoot();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The button listeners are registered before searchForm exists. This works because their
        // clicks can only arrive after onViewCreated returns, and by then setupFilterForm has
        // assigned the model.
        setupBackButton();
        setupApplyButton();
        setupResetButton();
        setupFilterForm(criteria);
    }

    private void setupBackButton() {
        // The header image acts as the back control and defers to the activity's back handling.
        binding.headerImage.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    private void setupApplyButton() {
        binding.saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If getTargetFragment() does not implement SearchTasksListener, the click does nothing
                        // and the screen stays open.
                        if (getTargetFragment()  instanceof SearchTasksListener) {
                            ((SearchTasksListener) getTargetFragment() )
                                    .applySearch(searchForm
                                            .buildCriteria());

                            // The screen is popped only after the target has received the
                            // criteria.
                            NavigationManager.getInstance().popFragment();
                        }
                    }
                }
        );

    }

    private void setupResetButton() {

        // The title text doubles as the reset control: it delegates to searchForm.reset() and
        // keeps the screen open.
        binding.titleText.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchForm.reset();
                    }
                }
        );

    }

    /**
     * Converts the preselected assignees into Contact objects, then builds the view model, binds
     * it and attaches the dialog callbacks.
     */
    private void setupFilterForm(SearchCriteria searchCriteria) {
        List<Contact> members = new ArrayList<>();

        // Index i of getAssigneeNames() is used as the member id and index i of getCreatorNames()
        // as the display name, so the second list must have at least as many entries as the first.
        if (searchCriteria.getAssigneeNames() != null) {
            for (int i = 0; i < searchCriteria.getAssigneeNames().size(); i++) {
                String memberId = searchCriteria.getAssigneeNames().get(i);
                String memberName = searchCriteria.getCreatorNames().get(i);
                // Prefers the Contact known to the current session. Otherwise it builds a Contact
                // from the name with an empty second argument and sets its jid to the id, so the
                // selection still carries the id.
                Contact contact = SessionManager2.getInstance().getSession()
                        .getContacts().findContact(memberId);
                if (contact != null) {
                    members.add(
                            contact
                    );
                } else {
                    contact = new Contact(
                            memberName,
                            ""
                    );
                    contact.setJid(memberId);
                    members.add(contact);
                }
            }
        }


        // The cast of getTargetFragment() throws ClassCastException when getTargetFragment() is non-null and does not implement
        // SearchTasksListener. members is the preselected assignee list.
        searchForm = new TaskFilterViewModel(
                searchCriteria.getEstimateHours(),
                searchCriteria.getEstimateMinutes(),
                searchCriteria.getProgressFrom(),
                searchCriteria.getProgressTo(),
                searchCriteria.getPriorities(),
                searchCriteria.getStatus(),
                searchCriteria.getTagNames(),
                members,
                (SearchTasksListener)getTargetFragment()
        );

        // Exposes the model to the layout's bindings, which then read the field values from
        // searchForm.
        binding.setViewModel(searchForm);

        searchForm.setListener(
                new TaskFilterViewModel.FilterListener() {
                    @Override
                    public void onBeforePick() {
                        KeyboardUtils.hideKeyboard(getActivity());
                    }

                    @Override
                    public void pickDeadlineFrom() {
                        // First bound of the due-date range. The dialog opens at the form's
                        // current value and writes the chosen int back through setDeadlineFrom.
                        new FilterDateDialog()
                                .setTitle(R.string.due_date_from)
                                .setInitialTime(searchForm.getDeadlineFrom())
                                .setListener(
                                        new FilterDateDialog.DateSelectedListener() {
                                            @Override
                                            public void onDateSelected(int date) {
                                                searchForm.setDeadlineFrom(date);
                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );
                    }

                    @Override
                    public void pickDeadlineTo() {
                        // The upper-bound pickers differ from the lower-bound ones only in their
                        // title and in calling setMode(508). Here the value returns through
                        // setDeadlineTo.
                        new FilterDateDialog()
                                .setTitle(R.string.due_date_to)
                                .setMode(508)
                                .setInitialTime(searchForm.getDeadlineTo())
                                .setListener(
                                        new FilterDateDialog.DateSelectedListener() {
                                            @Override
                                            public void onDateSelected(int date) {
                                                searchForm.setDeadlineTo(date);
                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );
                    }

                    @Override
                    public void pickStartFrom() {
                        // The start-date range follows the same pattern, writing through
                        // setStartFrom here and setStartTo below.
                        new FilterDateDialog()
                                .setTitle(R.string.start_date_from)
                                .setInitialTime(searchForm.getStartFrom())
                                .setListener(
                                        new FilterDateDialog.DateSelectedListener() {
                                            @Override
                                            public void onDateSelected(int date) {
                                                searchForm.setStartFrom(date);
                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );
                    }

                    @Override
                    public void pickStartTo() {
                        new FilterDateDialog()
                                .setTitle(R.string.start_date_to)
                                .setMode(508)
                                .setInitialTime(searchForm.getStartTo())
                                .setListener(
                                        new FilterDateDialog.DateSelectedListener() {
                                            @Override
                                            public void onDateSelected(int date) {
                                                searchForm.setStartTo(date);
                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );
                    }

                    @Override
                    public void pickPriority() {

                        // Labels are added in display order, so row 0 is the priorityArray_1
                        // string and row 3 the priorityArray_4 string. Both the switch below and
                        // the confirmation callback rely on this order.
                        List<String> priorities = new ArrayList<>();
                        priorities.add(RiverApplication.getInstance().getResources().getString(R.string.priorityArray_1));
                        priorities.add(RiverApplication.getInstance().getResources().getString(R.string.priorityArray_2));
                        priorities.add(RiverApplication.getInstance().getResources().getString(R.string.priorityArray_3));
                        priorities.add(RiverApplication.getInstance().getResources().getString(R.string.priorityArray_4));

                        SparseBooleanArray selectedPositions = new SparseBooleanArray();

                        if (searchForm.getPriorities() != null) {
                            for (TaskPriorityEnum p : searchForm.getPriorities()) {

                                // Maps each saved priority to its row: HIGH 0, NORMAL 1, LOW 2,
                                // NONE 3. For example, saved priorities [LOW, HIGH] mark rows 2
                                // and 0.
                                switch (p) {
                                    case NONE:
                                        selectedPositions.put(3, true);
                                        break;
                                    case LOW:
                                        selectedPositions.put(2, true);
                                        break;
                                    case NORMAL:
                                        selectedPositions.put(1, true);
                                        break;
                                    case HIGH:
                                        selectedPositions.put(0, true);
                                        break;
                                }

                            }
                        }


                        // setSingleSelect(true) is passed, while the preselection above marks
                        // every saved priority.
                        new FilterItemsDialog()
                                .setTitle(R.string.priority)
                                .setSingleSelect(true)
                                .setItems(priorities, selectedPositions)
                                .setListener(
                                        new FilterItemsDialog.ItemSelectionListener() {
                                            @Override
                                            public void onSelectionConfirmed(SparseBooleanArray selectedItems) {
                                                // Rebuilds the list from the confirmed rows in the
                                                // fixed order HIGH, NORMAL, LOW, NONE. With no row
                                                // confirmed, the form gets an empty list, not null.
                                                List<TaskPriorityEnum> p = new ArrayList<>();
                                                if (selectedItems.get(0)) {
                                                    p.add(TaskPriorityEnum.HIGH);
                                                }
                                                if (selectedItems.get(1)) {
                                                    p.add(TaskPriorityEnum.NORMAL);
                                                }
                                                if (selectedItems.get(2)) {
                                                    p.add(TaskPriorityEnum.LOW);
                                                }
                                                if (selectedItems.get(3)) {
                                                    p.add(TaskPriorityEnum.NONE);
                                                }

                                                searchForm.setPriorities(p);

                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );

                    }

                    @Override
                    public void pickStatus() {

                        List<String> statuses = new ArrayList<>();
                        statuses.add(RiverApplication.getInstance().getResources().getString(R.string.todo));
                        statuses.add(RiverApplication.getInstance().getResources().getString(R.string.done));


                        SparseBooleanArray selectedPositions = new SparseBooleanArray();
                        // The form holds a single status, so at most one row is preselected; a
                        // null status leaves both rows unchecked.
                        if (searchForm.getStatus() != null) {
                            switch (searchForm.getStatus()) {
                                case DO:
                                    selectedPositions.put(0, true);
                                    break;
                                case DONE:
                                    selectedPositions.put(1, true);
                                    break;
                            }
                        }
                        // setSingleSelect(false) lets both rows be checked, although only one
                        // status value is stored.
                        new FilterItemsDialog()
                                .setTitle(R.string.status)
                                .setSingleSelect(false)
                                .setItems(statuses, selectedPositions)
                                .setListener(
                                        new FilterItemsDialog.ItemSelectionListener() {
                                            @Override
                                            public void onSelectionConfirmed(SparseBooleanArray selectedItems) {
                                                // Row 0 takes precedence: confirmed rows {0, 1} give
                                                // DO, {1} gives DONE, and no checked row sets the
                                                // status to null.
                                                if (selectedItems.get(0)) {
                                                    searchForm.setStatus(TaskStatusEnum.DO);
                                                } else if (selectedItems.get(1)) {
                                                    searchForm.setStatus(TaskStatusEnum.DONE);

                                                } else {
                                                    searchForm.setStatus((TaskStatusEnum) null);
                                                }
                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );

                    }

                    @Override
                    public void pickMembers() {

                        // The candidate list is rebuilt on every open from memberIds and
                        // memberNames, using the same lookup-or-construct rule as setupFilterForm.
                        List<Contact> members = new ArrayList<>();

                        for (int i = 0; i < memberIds.size(); i++) {
                            String memberId = memberIds.get(i);
                            String memberName = memberNames.get(i);
                            Contact contact = SessionManager2.getInstance().getSession()
                                    .getContacts().findContact(memberId);
                            if (contact != null) {
                                members.add(
                                        contact
                                );
                            } else {
                                contact = new Contact(
                                        memberName,
                                        ""
                                );
                                contact.setJid(memberId);
                                members.add(contact);
                            }
                        }


                        // Candidates come from the arguments, and the form's current members are
                        // passed separately as the existing selection; the confirmed list replaces
                        // it in searchForm.
                        new MemberDialog()
                                .setTitle(R.string.search_member)
                                .setContacts(members, searchForm.getMembers())
                                .setListener(
                                        new MemberDialog.MemberSelectionListener() {
                                            @Override
                                            public void onMembersConfirmed(List<Contact> members) {
                                                searchForm.setMembers(members);
                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );

                    }

                    @Override
                    public void pickTags() {


                        // The field tags supplies the candidates and searchForm.getTags() the
                        // current choice. The callback parameter shadows the field, so the
                        // confirmed list goes only into searchForm and the candidate list is left
                        // as it was.
                        new FilterTagsDialog()
                                .setTitle(R.string.search_tag)
                                .setTags(tags, searchForm.getTags())
                                .setListener(
                                        new FilterTagsDialog.OnTagsSelectedListener() {
                                            @Override
                                            public void onTagsSelected(List<String> tags) {
                                                searchForm.setTags(tags);
                                            }
                                        }
                                )
                                .show(
                                        getActivity().getSupportFragmentManager(),
                                        ""
                                );

                    }
                }
        );
    }

}
