/*
 * Keeps the person-picker's selection state in one shared, lazily created instance: departments
 * and users ticked while browsing, plus a combined list of chosen users. Screens call
 * addOu/addUser (or the bulk variants) while browsing, and deleteOu/deleteUser to untick. When the
 * picker is confirmed, initAllSelected expands every ticked department into its members and merges
 * them with the individually ticked users into userAllList. That list is then read through
 * getAllSelected or getSelectedUser. Department expansion walks the organisation tree recursively
 * through OrgDbUtil, using the private ouBeans list as a scratch buffer.
 */
package com.quaralia.baseapp.component.chooseperson;

import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.db.OrgDbUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ChooseUtil
 * <p>
 * 人员选择的单例工具类，保存已选部门和人员
 */
public class ChooseUtil
{
    /**
     * volatile so that the unlocked null check in getInstance sees a fully constructed object once
     * another thread has assigned it.
     */
    private static volatile ChooseUtil singleton;
    
    /**
     * Double-checked locking: only the first calls, while singleton is still null, enter the
     * synchronized block, and the second check stops two racing threads from each creating an
     * instance.
     */
    public static ChooseUtil getInstance()
    {
        if(singleton==null)
        {
            synchronized (ChooseUtil.class)
            {
                if(singleton==null)
                {
                    singleton = new ChooseUtil();
                }
            }
        }
        return singleton;
    }
    
    
    
    public List<OUBean> ouSelectBeans = new ArrayList<OUBean>();//哪些部门被选中了
    public List<UserBean> userList = new ArrayList<>();//哪些人被选中了
    /**
     * When true, addUser and addUserToUserAll empty their target list before adding, so each list
     * holds at most one user.
     */
    public boolean singleSelect;
    public Object forward;

    public List<UserBean> userAllList = new ArrayList<>();//输入userguids所用的集合
    public List<String> userAllGuids = new ArrayList<>();//初始化userAllList所用的guid集合
    /**
     * Guids of users that cannot be deselected; checked through userIsUnableSelect.
     */
    public List<String> unableSelectGuid = new ArrayList<>();
    
    /**
     * Resets the selection and rebuilds userAllList from userAllGuids, looking up each guid in the
     * local org database; guids with no matching user are skipped, so userAllList can end up
     * shorter than userAllGuids.
     */
    public void initUsers(){
        userAllList.clear();
        userList.clear();
        ouSelectBeans.clear();
        for(String userGuid:userAllGuids)
        {
            UserBean bean=OrgDbUtil.getUserInfoByUserGuid(userGuid);
            if (bean!=null) userAllList.add(bean);
        }
    }

    private ChooseUtil(){}

   /**
    * 获取选择的人员总数
    * @return
    */
    public int getAllSelectedCount(){
        // Adds the individually picked users to each selected department's usercount; for 2 users
        // plus departments with "5" and "" the result is 2 + 5 = 7.
        int count = userList.size();
        for(OUBean ou:ouSelectBeans)
        {
            // A null or empty usercount adds nothing; any other value must parse as an integer, or
            // Integer.valueOf throws NumberFormatException.
            if (ou.usercount==null||ou.usercount.isEmpty()) continue;
            count+=Integer.valueOf(ou.usercount);
        }
        return count;
    }


    /**
     * 删除选择的人
     */
    public void deleteUser(UserBean userBean){
        for(UserBean user  : userList){
            if (user.userguid.equals(userBean.userguid)){
                // Breaking right after remove ends the for-each before its iterator advances
                // again, which would otherwise throw ConcurrentModificationException; only the
                // first user with a matching guid is removed.
                userList.remove(user);break;
            }
        }
    }
    
    public void clearUserList(){
        userList.clear();
    }
    
    public void clearUserAllList(){
        userAllList.clear();
    }
    

    /**
     * 选择部门
     * @param ouBean 所选择的部门bean实体
     */
    public void addOu(OUBean ouBean) {
        // Departments are compared by ouguid, not by reference, so re-adding a different bean for
        // the same department leaves the list unchanged.
        boolean isHave = false;//是否存在
        for(OUBean ou : ouSelectBeans) {
            if (ou.ouguid.equals(ouBean.ouguid)) {
                isHave = true;
                break;
            }
        }
        if (!isHave) ouSelectBeans.add(ouBean);
    }

    /**
     * 选择用户
     * @param userBean 所选择的用户bean
     */
    public void addUser(UserBean userBean) {
        boolean isHave = false;
        for(UserBean user : userList) {
            if (user.userguid.equals(userBean.userguid)) {
                isHave = true;
                break;
            }
        }
        // A duplicate guid leaves the list untouched even in single-select mode, so re-ticking the
        // current user does not clear it.
        if (!isHave){
            if (singleSelect) clearUserList();
            userList.add(userBean);
        }
    }
    
    /**
     * 将选择的部门和人员加入 部门集合和用户集合
     * @param dataArray
     */
    public void addOusAndUsers(List<Object> dataArray) {
        for(int i = 0;i < dataArray.size(); i++) {
            // Any element that is not an OUBean is cast to UserBean, so other element types throw
            // ClassCastException.
            if (dataArray.get(i) instanceof OUBean) addOu((OUBean)dataArray.get(i));
            else addUser((UserBean)dataArray.get(i));
        }
    }
    
    /**
     * 将选择的人加入 全部人list
     * @param dataArray
     */
    public void addUsersToUserAll(List<Object> dataArray) {
        for(int i = 0;i < dataArray.size(); i++) {
            if (!(dataArray.get(i) instanceof OUBean)){
                addUserToUserAll((UserBean)dataArray.get(i));
            }
        }
    }
    
    /**
     * Same dedupe-by-guid and single-select rules as addUser, applied to userAllList instead of
     * userList.
     */
    public void addUserToUserAll(UserBean userBean){
        boolean isHave = false;
        for(UserBean user : userAllList) {
            if (user.userguid.equals(userBean.userguid)) {
                isHave = true;
                break;
            }
        }
        if (!isHave){
            if (singleSelect) clearUserAllList();
            userAllList.add(userBean);
        }
    }

    /**
     * Mirror of addOusAndUsers: each element goes to deleteOu or deleteUser, and the same cast
     * rule applies.
     */
    public void deleteOusAndUsers(List<Object> dataArray) {
        for(int i = 0;i < dataArray.size(); i++) {
            if (dataArray.get(i) instanceof OUBean) deleteOu((OUBean)dataArray.get(i));
            else deleteUser((UserBean)dataArray.get(i));
        }
    }

    /**
     * 删除选择的部门
     * @param ouBean 所选择的部门
     */
    public void deleteOu(OUBean ouBean) {
        for(OUBean ou : ouSelectBeans) {
            if (ou.ouguid.equals(ouBean.ouguid)) {
                ouSelectBeans.remove(ou);
                break;
            }
        }
    }
    
    /**
     * Scratch list filled by getAllUserFromOu and its recursive helper; it is cleared at the start
     * of each non-empty-guid lookup, so its contents are only valid during that call.
     */
    private List<OUBean> ouBeans = new ArrayList<OUBean>();
    
    /**
     * 获取部门下的所有人员
     */
    public List<UserBean> getAllUserFromOu(String ouguid){
        //获取部门内人员并请求
        List<UserBean> allUser;
        // An empty guid means the whole organisation, so every user is returned without walking
        // departments; a null guid throws here.
        if (ouguid.isEmpty()) {//ouguid为空
            allUser = OrgDbUtil.getAllUserList();
        }else {//查所有部门下的人
            OUBean oubean = OrgDbUtil.getOuInfo(ouguid);
            //添加顶级部门
            ouBeans.clear();
            ouBeans.add(oubean);
            //添加子级部门
            List<OUBean> list = OrgDbUtil.getOuListByParentOuguid(ouguid);
            // After this call ouBeans holds the requested department first, followed by all its
            // descendants in depth-first order, and users are collected department by department
            // in that order.
            getAllOuListByParentOuguid(list);
            allUser = new ArrayList<UserBean>();
            //获取各部门下人员
            for(OUBean ou : ouBeans){
                allUser.addAll(OrgDbUtil.getUserListByOuguid(ou.ouguid));
            }
        }
        return allUser;
    }
    
    /**
     * 判断用户是否被选中
     * @param userguid 用户guid
     * @return 被选中为true
     */
    public boolean userIsSelected(String userguid) {
        boolean isSelected = false;
        for(UserBean userBean : userList) {
            if (userBean.userguid.equals(userguid)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }
    
    public boolean userRecentlyIsSelected(String userguid) {
        boolean isSelected = false;
        // Iterates over a copy of userAllList, not over the field itself.
        List<UserBean> users = new ArrayList<>();
        users.addAll(userAllList);
        for(UserBean userBean : users) {
            if (userBean.userguid.equals(userguid)) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * 判断部门是否被选中
     * @param ouguid 部门guid
     * @return 被选中为true
     */
    public boolean ouIsSelected(String ouguid) {
        boolean ouSelected = false;
        for(OUBean ou : ouSelectBeans) {
            if (ou.ouguid.equals(ouguid)) {
                ouSelected = true;
                break;
            }
        }
        return ouSelected;
    }
    
    public boolean userIsUnableSelect(String userguid){
        return unableSelectGuid.contains(userguid);
    }


    /**
     * 递归将子级部门加入ouBeans
     */
    private void getAllOuListByParentOuguid(List<OUBean> oulist){
        // Depth-first: each department is appended before its own children, so a parent always
        // precedes its descendants in ouBeans.
        for(OUBean ouBean : oulist) {
            ouBeans.add(ouBean);
            // haschildou is read as a child count; an empty string means no children, and any
            // other non-numeric value throws NumberFormatException.
            if(!ouBean.haschildou.equals("") && Integer.valueOf(ouBean.haschildou) > 0) {
                List<OUBean> list = OrgDbUtil.getOuListByParentOuguid(ouBean.ouguid);
                getAllOuListByParentOuguid(list);
            }
        }
    }
    
    /**
     * 将所有选中的部门中的人员存入userAlllist
     */
    public void  initAllSelected(){
        // Any earlier contents of userAllList, such as those loaded by initUsers, are discarded
        // here.
        userAllList.clear();//用于存储选中人员的bean容器
        userAllList.addAll(userList);//将选中的人加入所有选中人集合
        userList.clear();//把人清空
        for(OUBean ou : ouSelectBeans){//将部门中人都存储在userList中
            List<UserBean> users = getAllUserFromOu(ou.ouguid);
            for (UserBean user:users){//找出部门中人不在全部人集合中的人
                boolean isHave=false;//是否存在
                // Tested against userAllList, which at this point holds only the individually
                // picked users, and against userList, which holds those of earlier departments.
                for (UserBean u:userAllList){
                    if (user.userguid.equals(u.userguid)){
                        isHave=true;
                        break;//如果有就直接舍弃
                    }
                }
                // Example: user A picked directly, departments D1 {A, B} and D2 {B, C} selected;
                // D1 adds B, D2 skips B because it is already in userList and adds C, so
                // userAllList ends as A, B, C.
                if (!isHave && !userIsSelected(user.userguid)) userList.add(user);//将部门中人不在全部人集合中的人加入
            }
        }
        userAllList.addAll(userList);//把部门中新增的人加入选中人员集合
        userList.clear();
        // Afterwards userList and ouSelectBeans are empty and getAllSelectedCount returns 0; the
        // outcome lives only in userAllList.
        ouSelectBeans.clear();//把部门清空
    }
    
    /**
     * 获取所选的分组信息
     * @return
     */
    public List<List<String>> getAllSelected(){
        // Builds three index-aligned lists from userAllList (guids, display names, department
        // guids), so entry i of each describes the same user.
        List<String> userGuids = new ArrayList<>();
        List<String> userNames = new ArrayList<>();
        List<String> ouGuids = new ArrayList<>();
        for(UserBean user:userAllList){
            userGuids.add(user.userguid);
            userNames.add(user.displayname);
            ouGuids.add(user.ouguid);
        }
        List<List<String>> list = new ArrayList<>();
        list.add(userGuids);
        list.add(userNames);
        list.add(ouGuids);
        return list;
    }

    /**
     * 获取所选人的bean集合
     * @return
     */
    public List<UserBean> getSelectedUser(){
        // Returns the live list, so callers that modify it change the stored selection.
        return userAllList;
    }

}
