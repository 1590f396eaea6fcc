/*
 * Declares the contact-detail model. It holds a UserDetailBean and a list of secondary OUs, loads
 * data with a page control through getData, reports to an OnResponseListener, and accepts a
 * Retrofit call from outside through setCall. Further members expose an edit flag and a mail URL,
 * and add the current contact.
 */
package com.quaralia.workplatform.modelimpl;

import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.OUBean;
import com.quaralia.workplatform.bean.UserDetailBean;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface IContactDetailModel {

    public void setOnResponseListener(OnResponseListener listener);

    public void setCall(Call<ResponseBody> call);

    public void setUserDetailBean(UserDetailBean userbean);

    public UserDetailBean getUserDetailBean();

    public void getData(IPageControl iPageControl);

    public List<OUBean> getSecondOu();

    public void setSecondOu(List<OUBean> second);

    public boolean getCanEdit();

    public void addCurrentContact();

    public String getMailSendUrl();

}
