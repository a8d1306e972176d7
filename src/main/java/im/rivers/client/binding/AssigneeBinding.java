/*
 * Binds a Country to a row of two texts: the name view gets its name, and the detail view gets its
 * ISO code followed by its dial code in parentheses. A caller hands the Country in through
 * setAssignee or setVariable, which registers it for change events, sets a dirty bit and asks for
 * a rebind. Changes the Country reports reach onFieldChange and mark the same bit. executeBindings
 * later takes and clears the bits under the lock and writes both texts.
 */
package im.rivers.client.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import im.rivers.client.login.Country;

public class AssigneeBinding extends AssigneeBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bit 1 means the assignee was set or reported a change; bit 2 is set by invalidateAll and
     * forces a full bind.
     */
    private long mDirtyFlags;

    public AssigneeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AssigneeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (LinearLayout) bindings[0], (TextView) bindings[1], (TextView) bindings[2]);
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.detailText.setTag(null);
        setRootTag(root);
        // Schedules the first full bind, so both texts are written even if no assignee is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setAssignee(Country assignee) {
        // Registers the new object as local field 0 and drops any earlier one, so only the current
        // assignee's events reach onFieldChange.
        updateRegistration(0, assignee);
        this.assignee = assignee;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(147);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only this variable id is accepted; any other id returns false, so the caller knows this
        // layout does not hold that variable.
        if (147 == variableId) {
            setAssignee((Country) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeAssignee((Country) object, fieldId);
    }

    private boolean onChangeAssignee(Country assignee, int fieldId) {
        // Only property id 0 marks the row dirty; any other id returns false and no rebind is
        // requested.
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The snapshot and reset happen under one lock, so a change that lands while views are
            // being written sets a fresh bit for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        Country assignee = this.assignee;
        String detail = null;
        String assigneeName;
        // Mask 3 covers both the assignee bit and the invalidate-all bit, so either one rebuilds
        // both texts.
        if ((dirtyFlags & 3) != 0) {
            String code;
            if (assignee != null) {
                detail = assignee.getDialCode();
                code = assignee.getIsoCode();
                assigneeName = assignee.getName();
            } else {
                code = null;
                assigneeName = null;
            }
            // Code "AB" and dial code "+12" give "AB (+12)". With a null assignee both parts stay
            // null, and StringBuilder writes each one as the text null.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(code);
            stringBuilder.append(" (");
            stringBuilder.append(detail);
            stringBuilder.append(")");
            detail = stringBuilder.toString();
        } else {
            assigneeName = null;
        }
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.nameText, assigneeName);
            TextViewBindingAdapter.setText(this.detailText, detail);
        }
    }
}
