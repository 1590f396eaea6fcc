/*
 * Checks a server for a newer app version and, if one exists, shows an update dialog, then
 * downloads and opens the new APK. checkUpdate sends a request whose default callback stores the
 * reply in updateInfo and calls updateOrNot, which uses hasNew to compare versions. The instance
 * is also the dialog's listener: onClick starts the download and onDismiss clears the busy flag.
 * The request, dialog and download callbacks all share waitingUpdate, so a new check is ignored
 * while a request is in flight, a dialog is open or a download is pending.
 */
package com.quaralia.workplatform.util;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.dialog.loading.FrmProgressDialog;
import com.quaralia.core.ui.widget.toast.ToastUtil;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.api.AppManageApiCall;
import com.quaralia.workplatform.bean.UpdateBean;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class UpdateApp implements DialogInterface.OnDismissListener, DialogInterface.OnClickListener
{

	private IPageControl pageControl;
	private UpdateBean updateInfo;
	private String localVersionname;
	private FrmProgressDialog progressDialog;
	/**
	 * Set when the request is sent. It is cleared when the request fails, no update is found, the
	 * dialog is dismissed, or the download completes, pauses, warns or fails.
	 */
	private boolean waitingUpdate = false;
	/**
	 * When false, a check that finds no update stays silent; request failures still show a toast.
	 */
	private boolean showToast = true;

	public UpdateApp(IPageControl pageControl)
	{
		this.pageControl = pageControl;
		// Read once here; hasNew compares the server's version name against this string.
		localVersionname = RuntimeUtil.getVersionName(pageControl.getContext());
	}

	public void checkUpdate()
	{
		checkUpdate(null, null);
	}

	public boolean isWaitingUpdate() {
		return waitingUpdate;
	}

	public void checkUpdate(Call<ResponseBody> call, SimpleCallBack<UpdateBean> callBack)
	{
		// Does nothing when there is no page, or when a check, dialog or download is still active.
		if (pageControl == null || waitingUpdate)
		{
			return;
		}
		if (call == null)
		{
			// Null arguments fall back to the app's own update endpoint and to a callback that
			// feeds updateOrNot.
			call = AppManageApiCall.update();
		}
		if (callBack == null)
		{
			callBack = new SimpleCallBack<UpdateBean>()
			{
				@Override
				public void onResponse(UpdateBean obj)
				{
					updateInfo = obj;
					updateOrNot();
				}

				@Override
				public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data)
				{
					waitingUpdate = false;
					pageControl.toast(errorText);
				}
			};
		}

		new SimpleRequest(pageControl, call, callBack).call();
		// With a caller-supplied callback, the flag is cleared here only if that callback leads on
		// to updateOrNot and then to its dialog or no-update path.
		waitingUpdate = true;
	}

	public void setShowToast(boolean showToast)
	{
		this.showToast = showToast;
	}

	/**
	 * Lets a caller supply version data directly before calling updateOrNot or hasNew.
	 */
	public void setUpdateInfo(UpdateBean updateInfo) {
		this.updateInfo = updateInfo;
	}

	public void updateOrNot()
	{
		if (hasNew())
		{
			// This object is both the click and the dismiss listener. A must value of 1 passes
			// false to the boolean argument; any other value passes true.
			DialogUtil.showImageDialog(pageControl.getContext(),
					R.mipmap.img_update_pic,
					pageControl.getContext().getString(R.string.about_hasnew) + ":V" + updateInfo.versionname,
					updateInfo.message,
					updateInfo.must != 1,
					pageControl.getContext().getString(R.string.update_now),
					this,
					this);
		}
		else
		{
			// No new version: the flag is cleared so later checks run, and the toast appears only
			// when showToast is on.
			waitingUpdate = false;
			if (showToast)
			{
				pageControl.toast(pageControl.getContext().getString(R.string.about_noupdate));
			}
		}
	}

	public boolean hasNew()
	{
		// Any difference counts, not only a higher version: local "2.0" against server "1.9" also
		// returns true. A null reply or an empty server name returns false.
		return updateInfo != null
				&& !TextUtils.isEmpty(updateInfo.versionname)
				&& !TextUtils.equals(localVersionname, updateInfo.versionname);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		waitingUpdate = false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		String apkName = updateInfo.versionname + ".apk";
		// The file name is the version name plus ".apk", e.g. "3.1.0.apk". If File.getName changes
		// it, the name held a path separator, and the download is refused, as it is for an empty
		// URL.
		if (!TextUtils.isEmpty(updateInfo.url) && apkName.equals(new File(apkName).getName()))
		{
			// The progress dialog is built once, reused across downloads, and cannot be cancelled
			// by the user.
			if (progressDialog == null) {
				progressDialog = new FrmProgressDialog(pageControl.getContext());
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);
			}

			BaseDownloadTask task = FileDownloader.getImpl().create(updateInfo.url);
			task.setPath(FileSavePath.getUpgradeFolder() + apkName);
			//强制重新下载 如果有同名的apk的话直接就覆盖了 不需要手动删除了
			task.setForceReDownload(true);
			task.setListener(new FileDownloadListener() {
				@Override
				protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					// Marks the page busy again once the download is queued, so a new check is
					// ignored while it runs.
					waitingUpdate = true;
				}

				@Override
				protected void started(BaseDownloadTask task) {
					super.started(task);
					progressDialog.show();
					progressDialog.setProgress(0);
				}

				@Override
				protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					// A total of -1 means the size is unknown, so the bar becomes indeterminate;
					// otherwise the max and the position follow the byte counts.
					if (totalBytes == -1) {
						progressDialog.setIndeterminate(true);
					} else {
						progressDialog.setMax(totalBytes);
						progressDialog.setProgress(soFarBytes);
					}
				}

				@Override
				protected void completed(BaseDownloadTask task) {
					waitingUpdate = false;
					// The page may be gone when the download finishes; the dialog is closed and
					// the APK handed to FileUtil only while a context exists.
					if (pageControl.getContext() != null) {
						progressDialog.dismiss();
						FileUtil.doOpenFile(pageControl.getContext(), task.getTargetFilePath());
					}
				}

				@Override
				protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
					// Paused and warn outcomes only clear the flag and close the dialog, with no
					// message.
					waitingUpdate = false;
					progressDialog.dismiss();
				}

				@Override
				protected void error(BaseDownloadTask task, Throwable e) {
					waitingUpdate = false;
					if (pageControl.getContext() != null) {
						progressDialog.dismiss();
						ToastUtil.toastShort(pageControl.getContext(), task.getFilename() + pageControl.getContext().getString(R.string.download_error));
					}
				}

				@Override
				protected void warn(BaseDownloadTask task) {
					waitingUpdate = false;
					progressDialog.dismiss();
				}
			});
			task.start();
		}
		else {
			// An empty URL or a rejected file name gets only a generic download-error toast.
			ToastUtil.toastShort(pageControl.getContext(), pageControl.getContext().getString(R.string.download_error));
		}
	}

}
