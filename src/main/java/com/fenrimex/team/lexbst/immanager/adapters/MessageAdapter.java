/*
 * Renders a chat message list for a ListView, with one row layout per message kind (text, image,
 * audio, video) and side (sent by the current user or by someone else). getItemViewType picks the
 * kind from the message's class and compares its user id with HUtils.getUserMid(). getView then
 * inflates or recycles a row, caches its child views in a holder and calls the matching render
 * method. The render methods bind avatar, content, sizes and click handlers: resend through the
 * hosting MessageActivity, open a profile, zoom an image or play a video. Audio playback goes
 * through the shared MediaManager singleton, and each render recomputes every bubble's play
 * animation from that singleton's state.
 */
package com.fenrimex.team.lexbst.immanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrimex.team.lexbst.R;
import com.fenrimex.team.lexbst.immanager.audio.CommonUtil;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager;
import com.fenrimex.team.lexbst.immanager.audio.MediaManager.AudioListener;
import com.fenrimex.team.lexbst.immanager.imwedge.TextViewFixTouchConsume;
import com.fenrimex.team.lexbst.immanager.model.AudioMessage;
import com.fenrimex.team.lexbst.immanager.model.ImageMessage;
import com.fenrimex.team.lexbst.immanager.model.Message;
import com.fenrimex.team.lexbst.immanager.model.TextMessage;
import com.fenrimex.team.lexbst.immanager.model.VideoMessage;
import com.fenrimex.team.lexbst.ui.activity.PersonCenterActivity;
import com.fenrimex.team.lexbst.ui.activity.imactivity.MessageActivity;
import com.fenrimex.team.lexbst.utils.CTools;
import com.fenrimex.team.lexbst.utils.HUtils;
import com.fenrimex.team.lexbst.utils.ImageUtil;
import com.fenrimex.team.lexbst.utils.ImageZoom;
import com.fenrimex.team.lexbst.widge.RoundAngleImageView;
import com.fenrimex.team.lexbst.widge.keyboard.MoonUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * View type ids 1 to 8 are returned by getItemViewType, and 0 is returned for any other
	 * message class. Because getViewTypeCount returns 9, every id from 0 to 8 is a valid ListView
	 * type index.
	 */
	private final int message_textmessage_mine = 1;
	private final int message_textmessage_other = 2;
	private final int message_imagemessage_mine = 3;
	private final int message_imagemessage_other = 4;
	private final int message_audioessage_mine = 5;
	private final int message_audiomessage_other = 6;
	private final int message_videomessage_mine = 7;
	private final int message_videomessage_other = 8;

	/**
	 * The caller's list is stored as given, so rows change only when the caller edits that list
	 * and then calls notifyDataSetChanged.
	 */
	private List<Message> mMessages;
	private Context mContext;
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs the adapter. That
	 * thread must therefore have a Looper, such as the main thread, for the delayed refresh in
	 * audioListener to run.
	 */
	private Handler handler = new Handler();
	/**
	 * Static, so one tap timestamp is shared by every audio bubble in every instance of this
	 * adapter. It drives the 300 ms tap debounce in both audio render methods.
	 */
	private static long preSystemTime;
	public MessageAdapter(Context context, List<Message> messages) {
		this.mContext = context;
		this.mMessages = messages;
	}

	@Override
	public int getCount() {
		return mMessages.size();
	}


	@Override
	public Object getItem(int position) {
		return mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so an item's id changes whenever messages are inserted
		// before it.
		return position;
	}

	// 重新注册语音播放监听
	public void onResume() {
		// The constructor never registers audioListener. Until this runs, stopped playback does
		// not trigger the delayed list refresh.
		setAudioPlayOverLinster();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any exception while binding a row, such as a failed cast or a bad number parse, is
		// caught here. The row then falls back to the plain middle text layout with nothing bound
		// to it.
		try {
			// The type is computed before anything else. ListView only offers a convertView
			// created for the same type, so the tag cast in each branch matches the holder class
			// stored for that type.
			int MessageType = getItemViewType(position);
			Message message = mMessages.get(position);
			View view;
			switch (MessageType) {
				case message_textmessage_mine:

					TextMessage textMessageMine = (TextMessage) message;
					TextHolderMine textHolderMine;
					// A new row is inflated and its child views are looked up once into the
					// holder, which is kept as the view tag. A recycled row reuses that holder
					// without further findViewById calls.
					if (convertView == null) {
						textHolderMine = new TextHolderMine();
						view = LayoutInflater.from(mContext).inflate(
								R.layout.message_text_mine, parent, false);
						textHolderMine.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						textHolderMine.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);
						textHolderMine.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						textHolderMine.message_state_failed = (ImageView) view.findViewById(R.id.sendError);
						textHolderMine.sendStatus = (ProgressBar) view.findViewById(R.id.sending);
						textHolderMine.messageContent = (TextViewFixTouchConsume) view.findViewById(R.id.message_content);
						textHolderMine.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						view.setTag(textHolderMine);
					} else {
						textHolderMine = (TextHolderMine) convertView.getTag();
						view = convertView;
					}
					// Binding runs for new and recycled rows alike. A recycled row still carries
					// the content and click listeners of whatever message it showed before.
					textRenderMine(textHolderMine, textMessageMine, position);

					break;
				// Same holder pattern as the sent-text case. This layout has a name view but no
				// failure icon or progress bar.
				case message_textmessage_other:
					TextMessage textMessageother = (TextMessage) message;
					TextHolderOther textHolderOther;
					if (convertView == null) {
						textHolderOther = new TextHolderOther();
						view = LayoutInflater.from(mContext).inflate(
								R.layout.message_text_other, parent, false);
						textHolderOther.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						textHolderOther.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);
						textHolderOther.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						textHolderOther.name = (TextView) view.findViewById(R.id.name);
						textHolderOther.messageContent = (TextViewFixTouchConsume) view.findViewById(R.id.message_content);
						textHolderOther.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						view.setTag(textHolderOther);
					} else {
						textHolderOther = (TextHolderOther) convertView.getTag();
						view = convertView;
					}
					textRenderOther(textHolderOther, textMessageother, position);
					break;
				// Sent image rows also cache rl_message_info, the container whose layout params
				// resetImgParams resizes.
				case message_imagemessage_mine:
					ImageMessage imageMessageMine = (ImageMessage) message;
					ImageHolderMine imageHolderMine;
					if (convertView == null) {
						imageHolderMine = new ImageHolderMine();
						view = LayoutInflater.from(mContext).inflate(R.layout.message_image_mine, parent, false);
						imageHolderMine.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						imageHolderMine.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);
						imageHolderMine.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						imageHolderMine.message_state_failed = (ImageView) view.findViewById(R.id.message_state_failed);
						imageHolderMine.sendStatus = (ProgressBar) view.findViewById(R.id.progressBar1);
						imageHolderMine.message_image_cur = (RoundAngleImageView) view.findViewById(R.id.message_image_cur);
						imageHolderMine.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						imageHolderMine.rl_message_info = (RelativeLayout) view.findViewById(R.id.rl_message_info);
						view.setTag(imageHolderMine);
					}else {
						imageHolderMine = (ImageHolderMine) convertView.getTag();
						view = convertView;
					}
					imageRenderMine(imageHolderMine, imageMessageMine, position);
					break;
				case message_imagemessage_other:
					ImageMessage imageMessageother = (ImageMessage) message;
					ImageHolderOther imageHolderOther;
					if (convertView == null) {
						imageHolderOther = new ImageHolderOther();
						view = LayoutInflater.from(mContext).inflate(
								R.layout.message_image_other, parent, false);
						imageHolderOther.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						imageHolderOther.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);
						imageHolderOther.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						imageHolderOther.name = (TextView) view.findViewById(R.id.name);
						imageHolderOther.message_image_cur = (RoundAngleImageView) view.findViewById(R.id.message_image_cur);
						imageHolderOther.loadStatus = (ProgressBar) view.findViewById(R.id.progressBar1);
						imageHolderOther.rl_message_info = (RelativeLayout) view.findViewById(R.id.rl_message_info);
						imageHolderOther.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						view.setTag(imageHolderOther);
					} else {
						imageHolderOther = (ImageHolderOther) convertView.getTag();
						view = convertView;
					}
					imageRenderOther(imageHolderOther, imageMessageother, position);
					break;
				// Audio rows cache audio_antt_view, whose background must be an AnimationDrawable
				// for startAnimation and stopAnimation to work.
				case message_audioessage_mine:
					AudioMessage audioMessageMine = (AudioMessage) message;
					AudioHolderMine audioHolderMine;
					if (convertView == null) {
						audioHolderMine = new AudioHolderMine();
						view = LayoutInflater.from(mContext).inflate(
								R.layout.message_audio_mine, parent, false);
						audioHolderMine.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						audioHolderMine.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);
						audioHolderMine.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						audioHolderMine.message_layout = (LinearLayout) view.findViewById(R.id.message_layout);
						audioHolderMine.audio_antt_view = view.findViewById(R.id.audio_antt_view);
						audioHolderMine.audio_duration = (TextView) view.findViewById(R.id.audio_duration);
						audioHolderMine.message_state_failed = (ImageView) view.findViewById(R.id.message_state_failed);
						audioHolderMine.sendStatus = (ProgressBar) view.findViewById(R.id.progressBar1);
						audioHolderMine.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						view.setTag(audioHolderMine);
					} else {
						audioHolderMine = (AudioHolderMine) convertView.getTag();
						view = convertView;
					}
					audioRenderMine(audioHolderMine, audioMessageMine, position);
					break;
				// The received-audio holder also caches audio_unread_notify, which the sent-audio
				// branch does not look up.
				case message_audiomessage_other:
					AudioMessage audioMessageother = (AudioMessage) message;
					AudioHolderOther audioHolderOther;
					if (convertView == null) {
						audioHolderOther = new AudioHolderOther();
						view = LayoutInflater.from(mContext).inflate(
								R.layout.message_audio_other, parent, false);
						audioHolderOther.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						audioHolderOther.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);

						audioHolderOther.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						audioHolderOther.name = (TextView) view.findViewById(R.id.name);
						audioHolderOther.message_layout = (LinearLayout) view.findViewById(R.id.message_layout);
						audioHolderOther.audio_antt_view = view.findViewById(R.id.audio_antt_view);
						audioHolderOther.audio_duration = (TextView) view.findViewById(R.id.audio_duration);
						audioHolderOther.audio_unread_notify = view.findViewById(R.id.audio_unread_notify);
						audioHolderOther.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						view.setTag(audioHolderOther);
					} else {
						audioHolderOther = (AudioHolderOther) convertView.getTag();
						view = convertView;
					}
					audioRenderOther(audioHolderOther, audioMessageother, position);
					break;
				// Video rows reuse the image bubble layout pieces and add a duration label.
				case message_videomessage_mine:
					VideoMessage videoMessageMine = (VideoMessage) message;
					VideoHolderMine videoHolderMine;
					if (convertView == null) {
						videoHolderMine = new VideoHolderMine();
						view = LayoutInflater.from(mContext).inflate(R.layout.message_video_mine, parent, false);
						videoHolderMine.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						videoHolderMine.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);
						videoHolderMine.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						videoHolderMine.message_state_failed = (ImageView) view.findViewById(R.id.message_state_failed);
						videoHolderMine.message_image_cur = (RoundAngleImageView) view.findViewById(R.id.message_image_cur);
						videoHolderMine.sendStatus = (ProgressBar) view.findViewById(R.id.progressBar1);
						videoHolderMine.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						videoHolderMine.rl_message_info = (RelativeLayout) view.findViewById(R.id.rl_message_info);
						videoHolderMine.duration = (TextView) view.findViewById(R.id.video_duration);
						view.setTag(videoHolderMine);
					} else {
						videoHolderMine = (VideoHolderMine) convertView.getTag();
						view = convertView;
					}
					videoRenderMine(videoHolderMine, videoMessageMine, position);
					break;
				case message_videomessage_other:
					VideoMessage videoMessageother = (VideoMessage) message;
					VideoHolderOther videoHolderOther;
					if (convertView == null) {
						videoHolderOther = new VideoHolderOther();
						view = LayoutInflater.from(mContext).inflate(R.layout.message_video_other, parent, false);
						videoHolderOther.rl_xuanze = (RelativeLayout) view.findViewById(R.id.rl_xuanze);
						videoHolderOther.iv_xuanze = (ImageView) view.findViewById(R.id.iv_xuanze);
						videoHolderOther.user_portrait = (ImageView) view.findViewById(R.id.user_portrait);
						videoHolderOther.name = (TextView) view.findViewById(R.id.name);
						videoHolderOther.message_image_cur = (RoundAngleImageView) view.findViewById(R.id.message_image_cur);
						videoHolderOther.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
						videoHolderOther.duration = (TextView) view.findViewById(R.id.video_duration);
						view.setTag(videoHolderOther);
					} else {
						videoHolderOther = (VideoHolderOther) convertView.getTag();
						view = convertView;
					}
					videoRenderOther(videoHolderOther, videoMessageother, position);
					break;
				// Type 0 lands here: any message that is not text, image, audio or video gets the
				// middle layout with no data bound.
				default:
					//其他类型均返回文字
					view = LayoutInflater.from(mContext).inflate(R.layout.message_text_midle, parent, false);
					break;
			}
			return view;
		} catch (Exception e) {
			return LayoutInflater.from(mContext).inflate(R.layout.message_text_midle, parent, false);
		}
	}

	private void textRenderMine(TextHolderMine textHolderMine,
								TextMessage textMessage, final int position) {
		ImageUtil.loadImageMemory(mContext, textMessage.getUserPhoto(), textHolderMine.user_portrait);

		// The raw content is converted by MoonUtils into a spannable before display; the two
		// trailing arguments are passed through unchanged.
		textHolderMine.messageContent.setText(MoonUtils.makeSpannableStringTags(mContext, textMessage.getContent(), 0.6f, 2));
		// The message object receives a reference to the holder that is currently showing it.
		textMessage.setBubbleView(textHolderMine);
		// A tap on the failure icon casts the context to MessageActivity and asks it to resend
		// this message at this row position. The adapter must therefore be built with a
		// MessageActivity context for resend to work.
		textHolderMine.message_state_failed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MessageActivity)mContext).resend(textMessage ,position);
			}
		});

		textHolderMine.user_portrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Messages flagged isCp ignore avatar taps.
				if(textMessage.isCp()){
					return;
				}
				// Sent-side avatars open PersonCenterActivity with the current user's mid and type
				// "1"; received-side avatars pass the sender's user id and type "0".
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", HUtils.getUserMid());
				intent.putExtra("type", "1");
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Same binding as the sent-text case, without a resend handler, and the avatar opens the
	 * sender's profile.
	 */
	private void textRenderOther(TextHolderOther textHolderOther,final
								 TextMessage textMessageother, int position
	){
		ImageUtil.loadImageMemory(mContext,textMessageother.getUserPhoto() ,textHolderOther.user_portrait);
		textHolderOther.messageContent.setText(MoonUtils.makeSpannableStringTags(mContext, textMessageother.getContent(),0.6f,2));
		textMessageother.setBubbleView(textHolderOther);
		textHolderOther.user_portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if(textMessageother.isCp()){
					return;
				}
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", textMessageother.getUserId());
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 加载本地图片
	 *
	 * @param holder
	 * @param imageMessageMine
	 * @param position
	 */
	private void imageRenderMine(final ImageHolderMine holder,
								 final ImageMessage imageMessageMine, final int position) {

		// The avatar and the image at getOrignalPath are loaded, and then the bubble container is
		// sized from the image dimensions.
		ImageUtil.loadImageMemory(mContext, imageMessageMine.getUserPhoto(), holder.user_portrait);
		ImageUtil.loadImageMemory(mContext, imageMessageMine.getOrignalPath(), holder.message_image_cur);
		resetImgParams(holder, imageMessageMine);

		imageMessageMine.setBubbleView(holder);
		holder.message_image_cur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// The tapped image's path and the message's image list are handed to ImageZoom for
				// full-screen viewing.
				ImageZoom.show(mContext, imageMessageMine.getOrignalPath(), imageMessageMine.getImagelist(), false);


			}
		});
		holder.message_state_failed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MessageActivity)mContext).resend(imageMessageMine ,position);
			}
		});

		holder.user_portrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(imageMessageMine.isCp()){
					return;
				}
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", HUtils.getUserMid());
				intent.putExtra("type", "1");
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 加载服务器图片
	 *
	 * @param holder
	 * @param imageMessageother
	 * @param position
	 */
	private void imageRenderOther(final ImageHolderOther holder,
								  final ImageMessage imageMessageother, final int position){
		// On the received side the container is sized before the images are loaded, the reverse of
		// the sent-side order.
		resetImgParams(holder, imageMessageother);
		ImageUtil.loadImageMemory(mContext, imageMessageother.getUserPhoto(), holder.user_portrait);

		ImageUtil.loadImageMemory(mContext, imageMessageother.getOrignalPath(), holder.message_image_cur);
		imageMessageother.setBubbleView(holder);
		holder.message_image_cur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				ImageZoom.show(mContext, imageMessageother.getOrignalPath(), imageMessageother.getImagelist(), false);

			}
		});
		holder.user_portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(imageMessageother.isCp()){
					return;
				}
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", imageMessageother.getUserId());
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 语音
	 *
	 * @param holder
	 * @param audioMessageMine
	 * @param position
	 */
	private void audioRenderMine(final AudioHolderMine holder,
								 final AudioMessage audioMessageMine, final int position) {

		// A recycled row may still carry a running animation from another message, so its
		// animation state is recomputed here. It animates only when MediaManager is playing and
		// its file path equals this message's path. An empty local path, nothing playing, or a
		// different file all stop the animation.
		String local = audioMessageMine.getPath();

		if (local != null && !TextUtils.isEmpty(local)) {
			String path = MediaManager.getIncetance().getFilepath();
			boolean isPlay = MediaManager.getIncetance().isPlaying();
			Log.e("playaudio", isPlay + "");
			if (path != null && !TextUtils.isEmpty(path) && isPlay) {
				if (!path.equals(local)) {
					if (holder.audio_antt_view != null) {
						Log.e("playaudio", "1");
						stopAnimation(holder.audio_antt_view);
					}
				} else {
					if (holder.audio_antt_view != null) {
						startAnimation(holder.audio_antt_view);
					}
				}
			} else {
				if (holder.audio_antt_view != null) {
					Log.e("playaudio", "2");
					stopAnimation(holder.audio_antt_view);
				}
			}
		} else {
			if (holder.audio_antt_view != null) {
				Log.e("playaudio", "3");
				stopAnimation(holder.audio_antt_view);
			}
		}

		ImageUtil.loadImageMemory(mContext, audioMessageMine.getUserPhoto(), holder.user_portrait);
		// The duration is shown as a bare number and also decides the bubble width below.
		holder.audio_duration.setText(audioMessageMine.getDuration() + "");

		// getAudioBkSize returns MATCH_PARENT (-1) when the duration is 0 or less or over 60. That
		// value is below the 45 dp floor, so those cases end up 45 dp wide, not full width.
		// Example: at density 3 the floor is 135 px.
		int size = getAudioBkSize(audioMessageMine.getDuration(), mContext);
		if (size < dip2px(45, mContext)) {
			size = dip2px(45, mContext);
		}
		// A fresh RelativeLayout.LayoutParams replaces the bubble's params on every bind, so the
		// width never carries over from a recycled row.
		LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
		holder.message_layout.setLayoutParams(params);

		// The rule is added after setLayoutParams, but it still changes the same params object the
		// bubble now holds.
		params.addRule(RelativeLayout.RIGHT_OF, R.id.audio_duration);
		LayoutParams durationParams = (LayoutParams) holder.audio_duration
				.getLayoutParams();
		// Both addRule calls set the same RIGHT_OF slot, so the second anchor, progressBar1, is
		// the one kept.
		durationParams.addRule(RelativeLayout.RIGHT_OF, R.id.message_state_failed);
		durationParams.addRule(RelativeLayout.RIGHT_OF, R.id.progressBar1);

		audioMessageMine.setBubbleView(holder);
		holder.message_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Taps on any audio bubble within 300 ms of the previous tap are ignored, and the
				// timestamp is still updated. Example: taps at 0, 200 and 450 ms after a long idle
				// play only the first, because 200 and then 250 ms are both under 300.
				long systemNowTime = System.currentTimeMillis();

				if ((systemNowTime - preSystemTime) < 300) {
					preSystemTime = systemNowTime;
					return;
				} else {
					preSystemTime = systemNowTime;
				}

				audioClick( holder.audio_antt_view,audioMessageMine);
			}
		});

		holder.message_state_failed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MessageActivity)mContext).resend(audioMessageMine ,position);
			}
		});

		holder.user_portrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(audioMessageMine.isCp()){
					return;
				}
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", HUtils.getUserMid());
				intent.putExtra("type", "1");
				mContext.startActivity(intent);
			}
		});
	}

	private void audioClick(View view,AudioMessage audioMsg){
		// A null message or empty path shows a failure toast and plays nothing.
		if (null == audioMsg || TextUtils.isEmpty(audioMsg.getPath())) {
			Toast.makeText(mContext, "语音播放失败!", Toast.LENGTH_SHORT).show();
			return;
		}

		String currentPath = audioMsg.getPath();

		// If MediaManager is playing any file, that playback is stopped first. A tap on the same
		// file therefore acts as stop, while a tap on another file stops the old one and goes on
		// to play the new one.
		String path = MediaManager.getIncetance().getFilepath();
		if (path != null && !TextUtils.isEmpty(path)) {
			//如果正在播放
			boolean isPlay = MediaManager.getIncetance().isPlaying();
			if (isPlay) {
				MediaManager.getIncetance().stopPlayer();
				//如果点击的和正在播放的相同，需要暂停
				if (path.equals(currentPath)) {
					return;
				}
			}
		}
		// The message path serves both as the local existence check and, when no local file
		// exists, as the download URL. DownLoadAudio plays the file once the download finishes.
		if (CommonUtil.audioFileIsExists(audioMsg.getPath())) {
			//采用原来的方式播放
			playAudio(audioMsg, view);
		} else {
			//先下载，后播放
			new DownLoadAudio(audioMsg, view).execute(audioMsg.getPath());
		}
	}
	private void setAudioPlayOverLinster(){
		MediaManager.getIncetance().setAudioListener(audioListener);
	}
	/**
	 * After playback stops, the list is refreshed 400 ms later, so getView re-runs and each
	 * bubble's animation is reset from MediaManager's state. onStopByOver does nothing.
	 */
	private AudioListener audioListener = new AudioListener() {
		@Override
		public void onStop() {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			}, 400);
		}

		@Override
		public void onStopByOver() {

		}
	};

	/**
	 * 语音显示
	 *
	 * @param holder
	 * @param audioMessageother
	 * @param position
	 */
	private void audioRenderOther(final AudioHolderOther holder,
								  final AudioMessage audioMessageother, final int position) {

		// Same animation-state rule as the sent-audio case: animate only when this exact path is
		// the one playing.
		String local = audioMessageother.getPath();
		if (local != null && !TextUtils.isEmpty(local)) {
			String path = MediaManager.getIncetance().getFilepath();
			if (path != null && !TextUtils.isEmpty(path) && MediaManager.getIncetance().isPlaying()) {
				if (!path.equals(local)) {
					if (holder.audio_antt_view != null) {
						stopAnimation(holder.audio_antt_view);
					}
				} else {
					if (holder.audio_antt_view != null) {
						startAnimation(holder.audio_antt_view);
					}
				}

			} else {
				if (holder.audio_antt_view != null) {
					stopAnimation(holder.audio_antt_view);
				}
			}
		} else {
			if (holder.audio_antt_view != null) {
				stopAnimation(holder.audio_antt_view);
			}
		}
		ImageUtil.loadImageMemory(mContext, audioMessageother.getUserPhoto(), holder.user_portrait);

		holder.audio_duration.setText(audioMessageother.getDuration() + "");

		int size = getAudioBkSize(audioMessageother.getDuration(), mContext);
		if (size < dip2px(45, mContext)) {
			size = dip2px(45, mContext);
		}
		// Unlike the sent side, no RIGHT_OF rules are added, so the bubble keeps the layout's own
		// positioning apart from its width.
		LayoutParams params = new LayoutParams(size, LayoutParams.WRAP_CONTENT);
		holder.message_layout.setLayoutParams(params);
		audioMessageother.setBubbleView(holder);
		holder.message_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long systemNowTime = System.currentTimeMillis();

				if ((systemNowTime - preSystemTime) < 300) {
					preSystemTime = systemNowTime;
					return;
				} else {
					preSystemTime = systemNowTime;
				}
				audioClick( holder.audio_antt_view,audioMessageother);

			}
		});


		holder.user_portrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(audioMessageother.isCp()){
					return;
				}
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", audioMessageother.getUserId());
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			}
		});
	}

	private void videoRenderMine(final VideoHolderMine holder,
								 final VideoMessage videoMessageMine, final int position){
		ImageUtil.loadImageMemory(mContext, videoMessageMine.getUserPhoto(), holder.user_portrait);
		// When a local first frame exists it is shown and the container is resized from its pixel
		// size. Otherwise the remote frame is loaded and the container's params are left
		// untouched.
		if(videoMessageMine.getLocalFirstFrame() != null && !videoMessageMine.getLocalFirstFrame().isEmpty()){
			ImageUtil.loadImageMemory(mContext, videoMessageMine.getLocalFirstFrame(), holder.message_image_cur);
			resetImgParams(holder, videoMessageMine);
		}else{
			ImageUtil.loadImageMemory(mContext, videoMessageMine.getFirstFramePath(), holder.message_image_cur);
		}
		// The duration string is parsed as milliseconds for formatD. A non-numeric value throws
		// and sends the whole row to getView's fallback layout. An empty value hides the label.
		if(!TextUtils.isEmpty(videoMessageMine.getVideoDuration())) {
			holder.duration.setText(formatD(Long.parseLong(videoMessageMine.getVideoDuration())));
			holder.duration.setVisibility(View.VISIBLE);
		}else{
			holder.duration.setVisibility(View.GONE);
		}
		videoMessageMine.setBubbleView(holder);
		holder.message_image_cur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The video source and preview frame are chosen independently: the local video if
				// present, else getFilePath, paired with the local frame if present, else
				// getFirstFramePath, for four combinations in all.
				if(videoMessageMine.getLocalFirstFrame() != null && !videoMessageMine.getLocalFirstFrame().isEmpty()){
					if(videoMessageMine.getLocalVideo() != null && !videoMessageMine.getLocalVideo().isEmpty()){
						videoMessageMine.showVideo(videoMessageMine.getLocalVideo(), videoMessageMine.getLocalFirstFrame(), mContext);
					}else {
						videoMessageMine.showVideo(videoMessageMine.getFilePath(), videoMessageMine.getLocalFirstFrame(), mContext);
					}
				}else {
					if(videoMessageMine.getLocalVideo() != null && !videoMessageMine.getLocalVideo().isEmpty()){
						videoMessageMine.showVideo(videoMessageMine.getLocalVideo(), videoMessageMine.getFirstFramePath(), mContext);
					}else {
						videoMessageMine.showVideo(videoMessageMine.getFilePath(), videoMessageMine.getFirstFramePath(), mContext);
					}
				}
			}
		});
		holder.message_state_failed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((MessageActivity)mContext).resend(videoMessageMine ,position);
			}
		});

		holder.user_portrait.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if(videoMessageMine.isCp()){
					return;
				}
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", HUtils.getUserMid());
				intent.putExtra("type", "1");
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 显示视频
	 * @param holder
	 * @param videoMessageother
	 * @param position
	 */
	private void videoRenderOther(final VideoHolderOther holder,
								  final VideoMessage videoMessageother, int position){
		// Received videos always use the remote first frame and file path, and the container is
		// never resized.
		ImageUtil.loadImageMemory(mContext, videoMessageother.getUserPhoto(), holder.user_portrait);
		ImageUtil.loadImageMemory(mContext, videoMessageother.getFirstFramePath(), holder.message_image_cur);
		if(!TextUtils.isEmpty(videoMessageother.getVideoDuration())) {
			holder.duration.setText(formatD(Long.parseLong(videoMessageother.getVideoDuration())));
			holder.duration.setVisibility(View.VISIBLE);
		}else{
			holder.duration.setVisibility(View.GONE);
		}
		videoMessageother.setBubbleView(holder);
		holder.message_image_cur.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				videoMessageother.showVideo(videoMessageother.getFilePath(), videoMessageother.getFirstFramePath(), mContext);
			}
		});

		holder.user_portrait.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(videoMessageother.isCp()){
					return;
				}
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("mid", videoMessageother.getUserId());
				intent.putExtra("type", "0");
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 根据录音时长处理气泡大小
	 *
	 * @param duration
	 */
	private int getAudioBkSize(long duration, Context context) {
		// The width grows with duration from a base of twice getElementSzie. Example: with an
		// element size of 90, the base is 180. Durations 1 to 2 give 180, 5 gives
		// 180+(3/6)*180=270, 8 gives 360, 34 gives 360+(26/52)*180=450 and 60 gives 540. Both
		// formulas meet at 360 for duration 8, so the width has no jump there.
		int elementSize = getElementSzie(context) * 2;
		if (duration <= 0) {
			return LayoutParams.MATCH_PARENT;
		} else if (duration <= 2) {
			return elementSize;
		} else if (duration <= 8) {
			float times = elementSize;
			return (int) (times + (float) ((duration - 2) / 6.0) * times);
		} else if (duration <= 60) {
			return (int) (elementSize * 2 + (float) ((duration - 8) / 52.0) * elementSize);
		}
		return LayoutParams.MATCH_PARENT;
	}

	/**
	 * Whole screen pixels are divided by its rounded dp width to get an integer density, which is
	 * then multiplied by 30. Example: 1080 px at density 2.75 gives 393 dp, and 1080/393=2, so 60.
	 * At density 3, 1080/360=3 gives 90. A null context also gives 60.
	 */
	private int getElementSzie(Context context) {
		if (context != null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int widthDp = px2dip(dm.widthPixels, context);
			return (dm.widthPixels / widthDp) * 30;
		} else {
			return 60;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Nine types cover the ids 1 to 8 plus 0 for unrecognised messages.
		return 9;
	}


	@Override
	public int getItemViewType(int position) {
		// Classification is by instanceof in the order text, image, audio, video, and the
		// mine/other split uses the message's user id.
		Message message = mMessages.get(position);
		if (message instanceof TextMessage) {
			return isMine(((TextMessage) message).getUserId()) ? message_textmessage_mine : message_textmessage_other;
		} else if (message instanceof ImageMessage) {
			return isMine(((ImageMessage) message).getUserId()) ? message_imagemessage_mine : message_imagemessage_other;
		} else if (message instanceof AudioMessage) {
			return isMine(((AudioMessage) message).getUserId()) ? message_audioessage_mine : message_audiomessage_other;
		} else if (message instanceof VideoMessage) {
			return isMine(((VideoMessage) message).getUserId()) ? message_videomessage_mine : message_videomessage_other;
		}
		return 0;
	}

	private boolean isMine(Object userId) {
		// Both ids are compared as strings, so a numeric mid matches a String user id with the
		// same digits. A null user id becomes "null" and matches only a mid that prints as "null".
		return String.valueOf(HUtils.getUserMid()).equals(String.valueOf(userId));
	}

	/**
	 * 按照最大边长计算图片显示大小
	 *
	 * @param holder
	 * @param imageMessage
	 */
	private void resetImgParams(ImageHolderMine holder,
								ImageMessage imageMessage) {
		// The container starts at 450x450. If the message already holds cached sizes (neither is
		// -1) those are used. Otherwise the longer side is scaled to 450 and the result is cached
		// on the message. Example: 900x600 gives 450x300, and 300x600 gives 225x450. A parse or
		// cast failure is printed and leaves the 450x450 already set.
		try {
			if (imageMessage != null && imageMessage.getOrignalPath() != null && !imageMessage.getOrignalPath().isEmpty()) {
				android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.rl_message_info
						.getLayoutParams();
				int currentWidth = 450;
				int currentHeight = 450;
				// 根据图片重新计算
				float imageWidth = 0;
				float imageHeight = 0;
				params.width = currentWidth;
				params.height = currentHeight;

				if (imageMessage.paramsWidth != -1 && imageMessage.paramsHeight != -1) {
					params.width = imageMessage.paramsWidth;
					params.height = imageMessage.paramsHeight;
				} else {
					imageWidth = Float.parseFloat(imageMessage.getImaW());
					imageHeight = Float
							.parseFloat(imageMessage.getImaH());
					float rateWidht = currentWidth / imageWidth;
					if (imageWidth < imageHeight) {
						float rateHeight = currentHeight / imageHeight;
						imageWidth = rateHeight * imageWidth;
						params.width = (int) imageWidth;
					} else {
						imageHeight = imageHeight * rateWidht;
						params.height = (int) imageHeight;
					}
					imageMessage.paramsWidth = params.width;
					imageMessage.paramsHeight = params.height;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same sizing and caching as the sent-image version, for the received holder type.
	 */
	private void resetImgParams(ImageHolderOther holder,
								ImageMessage imageMessage) {
		try {
			if (imageMessage != null && imageMessage.getOrignalPath() != null && !imageMessage.getOrignalPath().isEmpty()) {
				android.widget.FrameLayout.LayoutParams params = (android.widget.FrameLayout.LayoutParams) holder.rl_message_info
						.getLayoutParams();
				// 根据图片重新计算
				int currentWidth = 450;
				int currentHeight = 450;
				float imageWidth = 0;
				float imageHeight = 0;
				params.width = currentWidth;
				params.height = currentHeight;
				if (imageMessage.paramsWidth != -1 && imageMessage.paramsHeight != -1) {
					params.width = imageMessage.paramsWidth;
					params.height = imageMessage.paramsHeight;
				} else {
					imageWidth = Float.parseFloat(imageMessage.getImaW());
					imageHeight = Float.parseFloat(imageMessage.getImaH());
					float rateWidht = currentWidth / imageWidth;

					if (imageWidth < imageHeight) {
						float rateHeight = currentHeight / imageHeight;
						imageWidth = rateHeight * imageWidth;
						params.width = (int) imageWidth;
					} else {
						imageHeight = imageHeight * rateWidht;
						params.height = (int) imageHeight;
					}
					imageMessage.paramsWidth = params.width;
					imageMessage.paramsHeight = params.height;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The local first frame's size comes from CTools.imageSize as a "width,height" string. The
	 * longer side is scaled to 450 and the result is cached in paramsWidth and paramsHeight.
	 * Example: "1920,1080" gives 450x253. There is no try here, so a bad size string or params
	 * cast fails up to getView's fallback.
	 */
	private void resetImgParams(VideoHolderMine holder,
								VideoMessage videoMessage){
		if(videoMessage != null && videoMessage.getLocalFirstFrame() != null && !videoMessage.getLocalFirstFrame().isEmpty()) {
			android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) holder.rl_message_info
					.getLayoutParams();
			int currentWidth = 450;
			int currentHeight = 450;
			float imageWidth = 0;
			float imageHeight = 0;
			params.width = currentWidth;
			params.height = currentHeight;

			if (videoMessage.paramsWidth != -1 && videoMessage.paramsHeight != -1) {
				params.width = videoMessage.paramsWidth;
				params.height = videoMessage.paramsHeight;
			} else {

				String sizeT = CTools.imageSize(videoMessage.getLocalFirstFrame());
				String[] sizeS = sizeT.split(",");
				int width = Integer.parseInt(sizeS[0]);
				int height = Integer.parseInt(sizeS[1]);

				imageWidth = width;
				imageHeight = height;
				float rateWidht = currentWidth / imageWidth;

				if (imageWidth < imageHeight) {
					float rateHeight = currentHeight / imageHeight;
					imageWidth = rateHeight * imageWidth;
					params.width = (int) imageWidth;
				} else {
					imageHeight = imageHeight * rateWidht;
					params.height = (int) imageHeight;
				}
				videoMessage.paramsWidth = params.width;
				videoMessage.paramsHeight = params.height;
			}
		}
	}

	/**
	 * Milliseconds are formatted as zero-padded minutes:seconds, with seconds rounded. Example:
	 * 125400 gives 2 minutes and round(5.4)=5, so "02:05". Example: 59600 gives 0 minutes and
	 * round(59.6)=60, so "00:60". Minutes of 100 or more print all their digits.
	 */
	private String formatD(long play_time) {
		long minute;// 分
		long secondly;// 秒
		String str = "";
		minute = play_time / 60000;
		secondly = Math.round((play_time % 60000) / 1000f);
		str = (minute < 10 ? "0" + minute : minute) + ":";
		str = str + (secondly < 10 ? "0" + secondly : secondly);
		return str;
	}

	private int px2dip(float pxValue, Context context) {
		//根据手机的分辨率从 px(像素) 的单位 转成为 dp
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest dp. Example: 1080 px at density
		// 2.75 gives 393.
		return (int) (pxValue / scale + 0.5f);
	}

	public int dip2px(int dpValue, Context context) {

		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounded the same way. Example: 45 dp at density 3 gives 135 px.
		return (int) (dpValue * scale + 0.5);
	}

	/**
	 * Each message whose type string is "msg_picture" is cast to ImageMessage and passed to its
	 * own addToImageMessageList. No other message type is touched.
	 */
	public void addImageItem(List<Message> messages) {
		for (Message message : messages) {
			if ("msg_picture".equals(message.getMsgType())) {
				((ImageMessage) message).addToImageMessageList(message);
			}
		}
	}

	/**
	 * Fetches an audio file that is not on disk yet, then plays it on the UI thread once the
	 * background work ends.
	 */
	private class DownLoadAudio extends AsyncTask<String, String, Integer> {
		private AudioMessage mAudioMsg;
		private View audioView;

		DownLoadAudio(AudioMessage audioMsg,View view) {
			mAudioMsg = audioMsg;
			audioView = view;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... path) {
			try {
				// path[0] is the message's path, used here as the download URL.
				URL url = new URL(path[0]);
				HttpURLConnection connetion = (HttpURLConnection) url.openConnection();
				InputStream input = connetion.getInputStream();

				// The bytes are saved where CommonUtil maps this message path, which lets a later
				// audioFileIsExists check find the file.
				String savePath = CommonUtil.getSavaAudioPath(mAudioMsg.getPath());
				// Bytes are copied in 1 KB chunks until read returns -1 at end of stream.
				byte[] b = new byte[1024];
				int len = 0;
				FileOutputStream fos = new FileOutputStream(savePath);
				while ((len = input.read(b)) != -1) {
					fos.write(b, 0, len);
				}

				Log.e("download-audio", "download-finish");
				fos.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}

		@Override
		protected void onProgressUpdate(String... values) {

		}

		@Override
		protected void onPostExecute(Integer integer) {
			// AsyncTask runs this on the UI thread, so the animation view can be touched here.
			playAudio(mAudioMsg, audioView);
		}

	}

	/**
	 * 播放语音
	 *
	 * @param audioMsg
	 */
	private void playAudio(AudioMessage audioMsg, final View audioAnimView) {




		// The animation starts before playback is requested. When playback completes, MediaManager
		// is released and the same view's animation is stopped.
		startAnimation(audioAnimView);
		MediaManager.getIncetance().playSound(audioMsg.getPath(), new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				MediaManager.release();
				stopAnimation(audioAnimView);
			}
		});

	}


	/**
	 * 开始动画
	 */
	private void startAnimation(View audio_anim) {
		Log.e("playaudio", "startAnimation");
		// The view's background must be an AnimationDrawable, or the cast throws. start is skipped
		// if it is already running.
		AnimationDrawable anim = (AnimationDrawable) audio_anim.getBackground();
		if (!anim.isRunning()) {
			anim.start();
		}
	}

	/**
	 * 停止动画
	 */
	private void stopAnimation(View audio_anim) {
		Log.e("playaudio", "stopAnimation");
		AnimationDrawable anim = (AnimationDrawable) audio_anim.getBackground();
		// stop freezes the current frame, so selectDrawable(0) returns the icon to its first
		// frame. Neither call runs if the animation is not running.
		if (anim.isRunning()) {
			anim.stop();
			anim.selectDrawable(0);
		}
	}

	/**
	 * Holder classes extend ChatHolder, which supplies the rl_xuanze, iv_xuanze, user_portrait and
	 * systemMessage fields that getView fills for every row type.
	 */
	public class VideoHolderMine extends ChatHolder{
		public RoundAngleImageView message_image_cur;
		public ImageView message_state_failed;
		public ProgressBar sendStatus;
		public RelativeLayout rl_message_info;
		public TextView duration;
	}

	public class VideoHolderOther extends ChatHolder {
		public RoundAngleImageView message_image_cur;
		public TextView duration;
		public TextView name;
	}

	public class ImageHolderMine  extends ChatHolder{
		public RoundAngleImageView message_image_cur;
		public ImageView message_state_failed;
		public ProgressBar sendStatus;
		public RelativeLayout rl_message_info;
	}

	public class ImageHolderOther  extends ChatHolder{
		public ProgressBar loadStatus;
		public RoundAngleImageView message_image_cur;
		public TextView name;
		public RelativeLayout rl_message_info;
	}

	/**
	 * The sent-audio holder declares audio_unread_notify, but only the received-audio branch of
	 * getView assigns that field.
	 */
	public class AudioHolderMine  extends ChatHolder{
		public View audio_antt_view;
		public ImageView message_state_failed;
		public ProgressBar sendStatus;
		public TextView audio_duration;
		public View audio_unread_notify;
		public LinearLayout message_layout;
	}

	public class AudioHolderOther  extends ChatHolder{
		public View audio_antt_view;
		public TextView name;
		public TextView audio_duration;
		public View audio_unread_notify;
		public LinearLayout message_layout;
	}

	/**
	 * Text holders keep the content in a TextViewFixTouchConsume, which receives the spannable
	 * text built in the text render methods.
	 */
	public class TextHolderMine  extends ChatHolder{
		public ImageView message_state_failed;
		public ProgressBar sendStatus;
		public TextViewFixTouchConsume messageContent;
	}

	public class TextHolderOther  extends ChatHolder{
		public TextViewFixTouchConsume messageContent;
		public TextView name;
	}
}
