/*
 * Backs a search page with two result lists: contacts found by keyword in the local organization
 * database, and modules marked as searchable. searchContactList stores the keyword and runs the
 * query through FrmAsynTask. The refresh step then replaces userList and reports RESPONSE_CONTACT.
 * setModuleList reloads and sorts the module list synchronously.
 */
package com.quaralia.workplatform.model;

import com.quaralia.baseapp.component.search.CommonSearchModel;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.bean.UserBean;
import com.quaralia.workplatform.db.ModuleDbUtil;
import com.quaralia.workplatform.db.OrgDbUtil;
import com.quaralia.workplatform.modelimpl.ISearchModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class SearchModel extends CommonSearchModel implements ISearchModel {
    /**
     * Codes passed to the listener to say which result changed; only RESPONSE_CONTACT is sent
     * here.
     */
    public static final int RESPONSE_MODULE = 0;
    public static final int RESPONSE_CONTACT = 1;
    public static final int RESPONSE_IM = 2;

    private List<ModuleBean> moduleList = new ArrayList<>();

    private List<UserBean> userList = new ArrayList<>();

    private OnResponseListener listener;

    @Override
    public int getMaxUser() {
        return 10;
    }

    @Override
    public List<ModuleBean> getModuleList() {
        return moduleList;
    }

    @Override
    public List<UserBean> getUserList() {
        return userList;
    }

    @Override
    public void searchContactList(IPageControl pageControl, final String keyword) {

        // Stored through the base class before the query starts.
        setKeyword(keyword);
        //查询联系人
        FrmAsynTask task = new FrmAsynTask();
        task.asynTask = new AsynTask() {
            @Override
            public Object handle() {
                // Passes getMaxUser(), so overriding that method changes this query.
                return OrgDbUtil.getUserListByKeyword(keyword, getMaxUser(), 1);
            }
        };
        task.refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                userList.clear();
                // Each search replaces the previous results; the list is updated even when no
                // listener is set.
                userList.addAll((Collection<? extends UserBean>) obj);
                if (listener != null) {
                    listener.onResponse(RESPONSE_CONTACT);
                }
            }
        };
        task.start();
    }

    @Override
    public void setModuleList() {
        moduleList.clear();
        moduleList.addAll(ModuleDbUtil.getCanSearchModules());
        // Sorts in place by ModuleBean's natural ordering.
        Collections.sort(moduleList);

    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

}
