package com.zenbeno.nektarapps.Database.DaoClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of PROJECTS, filled by the projects sync. Projects are listed in two steps: first the
 * project groups (folders), then the projects of the chosen group. A project is picked by its
 * identifier, and its ProjectID goes into the asset.
 */
public class Project {

    public Long id;

    @SerializedName("ProjectID")
    public int projectId;

    @SerializedName("ProjectIdentifier")
    public String projectIdentifier;

    @SerializedName("ProjectGroupID")
    public int projectGroupId;

    @SerializedName("ProjectGroup")
    public String projectGroup;

    public Project(Long id, int projectId, String projectIdentifier, int projectGroupId,
                   String projectGroup) {
        this.id = id;
        this.projectId = projectId;
        this.projectIdentifier = projectIdentifier;
        this.projectGroupId = projectGroupId;
        this.projectGroup = projectGroup;
    }

    public Project() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getProjectId() {
        return this.projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    /**
     * Null reads as "", so the NOT NULL ProjectIdentifier column gets "" rather than a null bind.
     */
    public String getProjectIdentifier() {
        return projectIdentifier == null ? "" : projectIdentifier;
    }

    public void setProjectIdentifier(String projectIdentifier) {
        this.projectIdentifier = projectIdentifier;
    }

    public int getProjectGroupId() {
        return this.projectGroupId;
    }

    public void setProjectGroupId(int projectGroupId) {
        this.projectGroupId = projectGroupId;
    }

    /**
     * Null reads as "", so the NOT NULL ProjectGroup column gets "" rather than a null bind.
     */
    public String getProjectGroup() {
        return projectGroup == null ? "" : projectGroup;
    }

    public void setProjectGroup(String projectGroup) {
        this.projectGroup = projectGroup;
    }

    public static ProjectDao getProjectDaoInstance() {
        return NektarApplication.getDaoSession().getProjectDao();
    }

    /**
     * The project with this ProjectID, or null.
     */
    public static Project getProjectByProjectId(int projectId) {
        List<Project> projects = getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectId.eq(projectId)).limit(1).list();

        return projects.isEmpty() ? null : projects.get(0);
    }

    public static List<Project> getProjectsByIdentifier(String projectIdentifier) {
        return getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectIdentifier.eq(projectIdentifier)).list();
    }

    /**
     * Every project, sorted by identifier ignoring case.
     */
    public static List<Project> getAllProjects() {
        return getProjectDaoInstance().queryBuilder()
                .orderAsc(ProjectDao.Properties.ProjectIdentifier)
                .list();
    }

    /**
     * One list item per project group, sorted by name: the group name, with the group id as both
     * listItemId and childGroupId, so choosing it opens that group's projects.
     */
    public static List<ListItem> getAllProjectGroups() {
        List<Project> projects = getProjectDaoInstance().queryBuilder()
                .orderAsc(ProjectDao.Properties.ProjectGroup)
                .list();

        List<ListItem> groups = new ArrayList<>();
        List<Integer> groupIds = new ArrayList<>();

        for (Project project : projects) {
            if (!groupIds.contains(project.getProjectGroupId())) {
                groupIds.add(project.getProjectGroupId());
                groups.add(new ListItem(null, project.getProjectGroupId(), project.getProjectGroup(),
                        project.getProjectGroupId(), -1, -1, 0, "", false, true));
            }
        }

        return groups;
    }

    /**
     * The projects of the group with this name, as list items: the identifier, with the ProjectID
     * as listItemId.
     */
    public static List<ListItem> getProjectsIdentifiersByProjectGroup(String projectGroup) {
        return toListItems(getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectGroup.eq(projectGroup))
                .orderAsc(ProjectDao.Properties.ProjectIdentifier)
                .list());
    }

    /**
     * The projects of the group with this id, as list items: the identifier, with the ProjectID
     * as listItemId.
     */
    public static List<ListItem> getProjectsIdentifiersByProjectId(int projectGroupId) {
        return toListItems(getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectGroupId.eq(projectGroupId))
                .orderAsc(ProjectDao.Properties.ProjectIdentifier)
                .list());
    }

    /**
     * A project item has no child group (-1), so choosing it ends the list.
     */
    private static List<ListItem> toListItems(List<Project> projects) {
        List<ListItem> listItems = new ArrayList<>();

        for (Project project : projects) {
            listItems.add(new ListItem(null, project.getProjectId(), project.getProjectIdentifier(),
                    -1, project.getProjectGroupId(), -1, 0, "", false, false));
        }

        return listItems;
    }

}
