/*
 * Roster tile view model for the create-first-cube placeholder. When the inherited helper allows
 * the click, a group click pushes a CreateFirstCubeFragment through the NavigationManager instead
 * of opening a group.
 */
package im.rivers.client.roster;

import android.view.View;

import im.rivers.backend.topic.Topic;
import im.rivers.client.groupchat.onboarding.CreateFirstCubeFragment;
import im.rivers.client.util.NavigationManager;

public class CreateFirstCubeClickListener extends ContactViewModel{

    public CreateFirstCubeClickListener(Topic topic) {
        super(topic);
    }

    @Override
    public void onGroupClick(View v) {
        // Taps the helper rejects are ignored entirely.
        if(helper.isClickAllowed()) {
            NavigationManager.getInstance().addFragment(CreateFirstCubeFragment.newInstance(true), true);
        }

    }
}
