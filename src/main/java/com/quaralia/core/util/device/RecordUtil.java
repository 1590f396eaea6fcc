package com.quaralia.core.util.device;

import android.annotation.SuppressLint;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.util.FileSavePath;

import java.io.File;
import java.io.IOException;

/**
 * Process-wide singleton. All callers share one recorder, one file name and one duration, so only
 * one recording runs at a time.
 */
public class RecordUtil {

	private int duration;

	public final int ResultCode_Success = 1;
	public final int ResultCode_Error = 0;

	/**
	 * 录制工具类
	 */
	private MediaRecorder mRecorder = null;
	/**
	 * 文件名
	 */
	private String voiceFileName;
	/**
	 * 文件夹
	 */
	private String folderPath;

	/**
	 * 开始录制时间
	 */
	private long startRecordTime;
	/**
	 * 是否已开始录制
	 */
	private boolean isStartRecord = false;

	/**
	 * 最大录制时间、最小录制时间
	 */
	private int maxDuration = 300;// 单位:秒
	private int minDuration = 1;// 单位:秒

	/**
	 * 实例对象
	 */
	private static RecordUtil instance;

	/**
	 * 构造方法（默认路径：临时文件夹）
	 */
	private RecordUtil() {
		folderPath = FileSavePath.getTempFolder();
	}

	public static synchronized RecordUtil getInstance() {
		if (instance == null) {
			synchronized (CommonInfo.class) {
				if (instance == null) {
					instance = new RecordUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 提供最大时长设置
	 * 
	 * @param maxDuration
	 */
	public void setMaxDuration(int maxDuration) {
		this.maxDuration = maxDuration;
	}

	/**
	 * 提供文件夹名称设置
	 * 
	 * @param folderPath
	 */
	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	/**
	 * 提供文件名称设置 未带.amr扩展名时自动补上
	 * 
	 * @param voiceFileName
	 */
	public void setVoiceFileName(String voiceFileName) {
		// The .amr suffix is added in getFilePath, not here.
		this.voiceFileName = voiceFileName;
	}

	/**
	 * 提供最小时长设置 必须比最大时间小
	 * 
	 * @param minDuration
	 */
	public void setMinDuration(int minDuration) {
		this.minDuration = minDuration;
	}

	/**
	 * 开始录制
	 */
	public int startRecord() {
		// A message left by an earlier recording would stop this one early.
		handler.removeMessages(0);
		isStartRecord = true;
		// The start time is set before getFilePath runs, because unnamed files are named after it.
		startRecordTime = System.currentTimeMillis();
		// Any earlier recorder is released before it is replaced.
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置音频录入源
		// MediaRecorder needs this order: source, then output format, then encoder, then prepare
		// before start.
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 设置录制格式为AMR格式
		mRecorder.setAudioSamplingRate(8000);
		mRecorder.setAudioChannels(1);
		mRecorder.setOutputFile(getFilePath());// 设置文件存储路径
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 设置录制编码
		try {
			mRecorder.prepare();

		} catch (IOException e) {
			e.printStackTrace();
			// An unprepared recorder cannot start: it is released and nothing is recording.
			isStartRecord = false;
			mRecorder.release();
			mRecorder = null;
			return ResultCode_Error;
		}
		mRecorder.start();
		// Stops automatically after maxDuration seconds: 300 gives 300000 ms. stopRecord and
		// cancelRecord remove this message.
		handler.sendEmptyMessageDelayed(0, maxDuration * 1000);
		return ResultCode_Success;
	}

	// 达到最大录制时长时自动结束录制
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			stopRecord();
		}
	};

	/**
	 * 结束录制
	 * 
	 * @return int 结束录制的状态（是否达到最小时间）
	 */
	public int stopRecord() {
		if (handler != null) {
			handler.removeMessages(0);
		}
		int reslutCode = ResultCode_Success;
		String path = getFilePath();
		long endRecordTime = System.currentTimeMillis();
		if (isStartRecord) {
			// 如果已经经过了启动录制动作 可以安全的结束录制
			if (endRecordTime - startRecordTime >= (minDuration * 1000)
					&& startRecordTime != 0 && mRecorder != null) {
				// 录制时间大于最小时间 结束 否则 删除文件 防止并发
				mRecorder.stop();// 结束录制
				// Truncated to whole seconds: 2.9 s gives 2.
				duration = (int) ((endRecordTime - startRecordTime) / 1000);
			} else {
				FileUtil.deleteFile(new File(path));
				duration = 0;
				reslutCode = ResultCode_Error;
			}
		} else {
			// 还未启动录制动作 也要删除文件 防止并发
			FileUtil.deleteFile(new File(path));
			duration = 0;
			reslutCode = ResultCode_Error;
		}
		// Whatever the outcome, the recorder is released and the state reset, so startRecord can
		// run again.
		isStartRecord = false;
		if (mRecorder != null) {
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
		return reslutCode;
	}

	/**
	 * 取消录制
	 */
	public void cancelRecord() {
		if (handler != null) {
			handler.removeMessages(0);
		}
		isStartRecord = false;// 录音未开始
		// The path is built before the name is cleared, so the file deleted is the one recorded.
		FileUtil.deleteFile(new File(getFilePath()));// 清空文件
		voiceFileName = "";// 文件名清空
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop throws when no audio was captured yet; the recorder is still reset and released.
				e.printStackTrace();
			}
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * 获得最大录制时间
	 * 
	 * @return
	 */
	public int getMaxDuration() {
		return maxDuration;
	}

	/**
	 * 获得文件夹地址
	 * 
	 * @return
	 */
	public String getFolderPath() {
		return folderPath;
	}

	/**
	 * 获得文件名称
	 * 
	 * @return
	 */
	public String getVoiceFileName() {
		return voiceFileName;
	}

	/**
	 * 获得 最小录制时间
	 * 
	 * @return
	 */
	public int getMinDuration() {
		return minDuration;
	}

	/**
	 * 获取录制时长 秒为单位
	 * 
	 * @return
	 */
	public int getDuration() {
		return duration;
	}

	public boolean isRecording() {
		return isStartRecord;
	}

	/**
	 * 获得文件路径
	 * 
	 * @return
	 */
	public String getFilePath() {
		FileUtil.foldCreate(folderPath);
		// Unnamed files use the start time in milliseconds, for example "12345.amr". This call
		// also creates the folder and may append "/" to folderPath.
		String tempName = TextUtils.isEmpty(voiceFileName) ? String
				.valueOf(startRecordTime) : voiceFileName;
		if (!tempName.endsWith(".amr")) {
			tempName = tempName + ".amr";
		}
		if (!folderPath.endsWith("/")) {
			folderPath = folderPath + "/";
		}
		return folderPath + tempName;
	}
}
