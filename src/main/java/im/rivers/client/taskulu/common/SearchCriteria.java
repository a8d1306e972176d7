/*
 * Task search filter that the app can pass between components as a Parcelable. It holds an
 * estimate, a progress range, priorities, a status and name lists for tags, assignees and
 * creators. countActiveFilters tells how many filter groups are set. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order, with the status stored as its enum
 * ordinal.
 */
package im.rivers.client.taskulu.common;

import android.os.Parcel;
import android.os.Parcelable;

import im.rivers.backend.tasks.TaskPriorityEnum;
import im.rivers.backend.tasks.TaskStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class SearchCriteria implements Parcelable {

    private int estimateHours;
    private int estimateMinutes;
    /**
     * Zero in both progress bounds counts as "no progress filter" in countActiveFilters.
     */
    private int progressMin;
    private int progressMax;
    private List<TaskPriorityEnum> priorities;
    /**
     * A null status means no status filter; it is parceled as -1.
     */
    private TaskStatusEnum status;
    private List<String> labels;
    private List<String> assignees;
    private List<String> owners;

    /**
     * All numbers start at 0 and all lists and the status at null, which countActiveFilters treats
     * as no filter.
     */
    public SearchCriteria()
    {

    }

    public int getEstimateHours()
    {
        return estimateHours;
    }

    public void setEstimateHours(int estimateHours)
    {
        this.estimateHours = estimateHours;
    }

    public int getEstimateMinutes()
    {
        return estimateMinutes;
    }

    public void setEstimateMinutes(int estimateMinutes)
    {
        this.estimateMinutes = estimateMinutes;
    }

    /**
     * The getter and setter names use From and To, but the values are stored in progressMin and
     * progressMax.
     */
    public int getProgressFrom()
    {
        return progressMin;
    }

    public void setProgressFrom(int progress)
    {
        this.progressMin = progress;
    }

    public int getProgressTo()
    {
        return progressMax;
    }

    public void setProgressTo(int progress)
    {
        this.progressMax = progress;
    }

    public List<TaskPriorityEnum> getPriorities()
    {
        return priorities;
    }

    public void setPriorities(List<TaskPriorityEnum> priorities)
    {
        this.priorities = priorities;
    }

    public TaskStatusEnum getStatus()
    {
        return status;
    }

    public void setStatus(TaskStatusEnum status)
    {
        this.status = status;
    }

    /**
     * Tag names are stored in the labels field.
     */
    public List<String> getTagNames()
    {
        return labels;
    }

    public void setTagNames(List<String> tags)
    {
        this.labels = tags;
    }

    public List<String> getAssigneeNames()
    {
        return assignees;
    }

    public void setAssigneeNames(List<String> assignees)
    {
        this.assignees = assignees;
    }

    /**
     * Creator names are stored in the owners field.
     */
    public List<String> getCreatorNames() {
        return owners;
    }

    public void setCreatorNames(List<String> createNames) {
        this.owners = createNames;
    }

    /**
     * Each of the six checks below adds at most one, so the result is from 0 to 6. For example, an
     * estimate of 0 h 30 min, a progress of 0 to 50 and two tags give 3.
     */
    public int countActiveFilters() {
        int count = 0;

        // Hours and minutes together count as a single filter.
        if (estimateHours != 0 || estimateMinutes != 0) count++;
        if (progressMin != 0  || progressMax != 0) count++;
        if (status != null) count++;
        // A list counts only when it is non-null and non-empty; an empty list is the same as none.
        if (priorities != null && priorities.size() > 0) count++;
        if (labels != null && labels.size() > 0) count++;
        if (assignees != null && assignees.size() > 0) count++;

        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The fields are written in a fixed order that the Parcel constructor reads back field by
        // field; changing one side means changing the other to match.
        dest.writeInt(this.estimateHours);
        dest.writeInt(this.estimateMinutes);
        dest.writeInt(this.progressMin);
        dest.writeInt(this.progressMax);
        dest.writeList(this.priorities);
        // The status goes in as its ordinal, so both sides rely on the same order of
        // TaskStatusEnum constants.
        dest.writeInt(this.status == null ? -1 : this.status.ordinal());
        dest.writeStringList(this.labels);
        dest.writeStringList(this.assignees);
        dest.writeStringList(this.owners);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them.
     */
    protected SearchCriteria(Parcel in) {
        this.estimateHours = in.readInt();
        this.estimateMinutes = in.readInt();
        this.progressMin = in.readInt();
        this.progressMax = in.readInt();
        // readList fills a list that already exists, so priorities is always non-null after
        // unparceling, even if null was written.
        this.priorities = new ArrayList<TaskPriorityEnum>();
        in.readList(this.priorities, TaskPriorityEnum.class.getClassLoader());
        int tmpStatus = in.readInt();
        // -1 turns back into null; any other number indexes the enum's constants by ordinal.
        this.status = tmpStatus == -1 ? null : TaskStatusEnum.values()[tmpStatus];
        this.labels = in.createStringArrayList();
        this.assignees = in.createStringArrayList();
        this.owners = in.createStringArrayList();
    }

    /**
     * The platform uses this to rebuild instances from a parcel and to allocate typed arrays.
     */
    public static final Parcelable.Creator<SearchCriteria> CREATOR = new Parcelable.Creator<SearchCriteria>() {
        public SearchCriteria createFromParcel(Parcel source)
        {
            return new SearchCriteria(source);
        }

        public SearchCriteria[] newArray(int size)
        {
            return new SearchCriteria[size];
        }
    };
}
