package com.prilavex.notisaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.resources.ResourceIds;

import com.google.android.material.tabs.TabLayout;
import com.prilavex.notisaver.activity.MainActivity;
import com.prilavex.notisaver.activity.PermissionActivity;
import com.prilavex.notisaver.database.NotisaverDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StartTest extends AppTest {
    private static List<String> tabs(Activity activity) {
        TabLayout tabLayout = activity.findViewById(ResourceIds.groupTabs);
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return tabs;
    }

    @Test
    public void firstStartSeedsTheDefaultGroupsAndShowsThemAsTabsAndASecondStartSeedsNothing() {
        StartApp.grant(true);
        Activity home = StartApp.launch();

        assertTrue(home instanceof MainActivity);
        assertTrue(StartApp.screen(home).startsWith("MainActivity / GroupsFragment2"));
        List<String> groups = Arrays.asList("All", "Chat", "Social Media", "Shopping", "Food");
        assertEquals(groups, tabs(home));

        assertEquals(groups, tabs(StartApp.launch()));
        assertEquals(5, NotisaverDatabase.getInstance().getGroupDao().getAll().size());
    }

    @Test
    public void withoutNotificationAccessTheStartStopsAtThePermissionScreen() {
        StartApp.grant(false);
        assertTrue(StartApp.launch() instanceof PermissionActivity);
    }
}
