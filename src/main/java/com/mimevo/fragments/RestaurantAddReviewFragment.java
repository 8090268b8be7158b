/*
 * Lets the user write a new review of a restaurant, or edit an existing one, as a trimmed text, a
 * star score and a strip of photos, and posts it as a multipart request. onCreateView reads the
 * arguments, wires the views and prefills everything from the review the host activity holds. The
 * camera button asks for storage permission, and only a granted permission opens the picker, whose
 * result is appended to the shared images list. Submit checks the input, then submitFeedback
 * compresses newly picked photos in the background and hands off to sendFeedback, which builds the
 * remaining parts and calls addReview or editReview depending on whether the activity holds a
 * review. The images list mixes new ImageEntry items with ReviewImage items already on the server,
 * and both the submit button and the camera button follow its size.
 */
package com.mimevo.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.picker.image.model.ImageEntry;
import com.picker.image.util.Picker;
import com.mimevo.adapters.EditReviewImagesAdapter;
import com.mimevo.analytics.GAAction;
import com.mimevo.analytics.GAUtils;
import com.mimevo.commoncalls.SendFeedbackQuery;
import com.mimevo.home.FreshActivity;
import com.mimevo.retrofit.model.OrderHistoryResponse;
import com.mimevo.retrofit.model.menus.FetchFeedbackResponse;
import com.mimevo.utils.ImageCompression;
import com.mimevo.utils.RatingBarMenuFeedback;

import java.util.ArrayList;

import org.json.JSONArray;

import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.MyApplication;
import product.clicklabs.jugnoo.config.Config;
import product.clicklabs.jugnoo.datastructure.ApiResponseFlags;
import product.clicklabs.jugnoo.datastructure.DialogErrorType;
import product.clicklabs.jugnoo.home.HomeUtil;
import product.clicklabs.jugnoo.permission.PermissionCommon;
import product.clicklabs.jugnoo.retrofit.RestClient;
import product.clicklabs.jugnoo.utils.ASSL;
import product.clicklabs.jugnoo.utils.DialogPopup;
import product.clicklabs.jugnoo.utils.KeyboardLayoutListener;
import product.clicklabs.jugnoo.utils.Prefs;
import product.clicklabs.jugnoo.utils.Utils;

import production.momo.customer.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.MultipartTypedOutput;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedString;

/**
 * Create instances through newInstance so that readArguments finds the restaurant id and rating.
 * The host activity must be a FreshActivity, because onCreateView casts to it.
 */
public class RestaurantAddReviewFragment extends Fragment implements GAAction {

	FreshActivity activity;
	private View rootView;
	private RelativeLayout rootLayout;
	private ScrollView scrollView;
	private KeyboardLayoutListener.KeyBoardStateHandler keyboardStateHandler;
	private int maxLength;
	private Button submitButton;
	private EditText feedbackEditText;
	private TextView charCountView;
	RatingBarMenuFeedback ratingBar;
	private int restaurantId;
	private SendFeedbackQuery sendFeedbackQuery;
	/**
	 * Starts true, then follows the keyboard handler's callbacks, and isKeyboardOpen reports it.
	 */
	private boolean keyboardOpen = true;
	private ImageButton starButton;
	private Animation openAnimation;
	private Animation closeAnimation;
	private Handler handler;
	private Runnable enableStarRunnable;
	private View ratingLineView;
	/**
	 * readArguments defaults it to 0.0f, so after onCreateView it is not null, and only a positive
	 * value is applied to the rating bar.
	 */
	private Float initialRating;

	private EditReviewImagesAdapter imagesAdapter;
	private RecyclerView imagesRecyclerView;
	/**
	 * Holds ImageEntry objects picked on this screen next to FetchFeedbackResponse.ReviewImage
	 * objects from the existing review. submitFeedback uploads the first kind as files, while
	 * sendFeedback sends the second kind back as JSON.
	 */
	ArrayList<Object> images;
	private View cameraButton;


	private PermissionCommon permissionCommon;
	private Picker imagePicker;
	/**
	 * Replaced in onCreateView by the activity's getMaxReviewImages value, so 5 applies only
	 * before the view exists.
	 */
	private int maxImages = 5;
	private static final int PICKER_REQUEST_CODE = 99;
	private ArrayList<FetchFeedbackResponse.ReviewImage> existingImages;
	private Gson gson;
	/**
	 * Kept in a field so onDestroyView can cancel a compression that is still running.
	 */
	private ImageCompression imageCompression;



	/**
	 * The picker limit is the number of free slots: with maxImages 5 and 2 images listed, at most
	 * 3 more can be picked.
	 */
	private void openImagePicker() {
		// Writing back the trimmed text fires the text watcher, so the character count and the
		// submit state are refreshed before the picker opens.
		feedbackEditText.setText(feedbackEditText.getText().toString().trim());
		int imageCount = (images==null) ? 0 :images.size();
		// Built once and reused, and only the limit changes between openings.
		if(imagePicker == null)
			imagePicker  = new Picker.Builder(activity,R.style.AppThemePicker_NoActionBar)
					.setPickMode(Picker.PickMode.MULTIPLE_IMAGES)
					.build();
		imagePicker.setLimit(maxImages - imageCount);
		imagePicker.startActivity(this, activity, PICKER_REQUEST_CODE) ;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on this fragment's request code, on RESULT_OK and on a non-empty "imagesList"
		// extra. Picked items are appended without checking for duplicates.
		if (requestCode == PICKER_REQUEST_CODE ) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					if(data.getSerializableExtra("imagesList") != null){
						ArrayList<Object> list = (ArrayList<Object>) data.getSerializableExtra("imagesList");
						if(list != null && list.size()!=0) {
							images.addAll(list);
							updateImageList(images);
							// Scrolls to the bottom so the refreshed thumbnail strip is in view.
							scrollView.fullScroll(View.FOCUS_DOWN);
						}
					}
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_restaurant_add_review, container, false);
		permissionCommon = new PermissionCommon(this);
		// A granted permission opens the picker. A denial returns true and does nothing else on
		// this screen.
		permissionCommon.setCallback(new PermissionCommon.PermissionListener() {
			@Override
			public boolean permissionDenied(int reqCode, boolean dialogShown) {
				return true;
			}

			@Override
			public void permissionGranted(int reqCode) {
				openImagePicker();
			}

			@Override
			public void onRationaleRequestIntercepted(int requestCode) {

			}

		});
		// Runs before activity is assigned, because it reads only the fragment arguments.
		readArguments();

		activity = (FreshActivity) getActivity();
		activity.updateTopBar(this);
		maxImages = activity.getMaxReviewImages();
		scrollView = (ScrollView) rootView.findViewById(R.id.scroll_view);
		rootLayout = (RelativeLayout) rootView.findViewById(R.id.rlRoot);

		// Any exception from this layout step is printed and ignored, so the screen still opens.
		try {
			if (rootLayout != null) {
				new ASSL(activity, rootLayout, 1134, 720, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		GAUtils.trackScreenView(activity.getServiceLabel() + "Add Feed ");

		// Drives only the remaining-characters counter. The submit check below uses a fixed limit
		// of 500.
		maxLength = getResources().getInteger(R.integer.edt_add_review_max_length);
		feedbackEditText = (EditText) rootView.findViewById(R.id.etFeedback);
		// The menus client gets a restaurant-specific hint, and every other client gets the
		// generic one.
		feedbackEditText.setHint(Config.getLastOpenedClientId(activity).equals(Config.getMenusClientId()) ? R.string.what_you_love_about_restaurant : R.string.tell_us_about_exp);

		submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order on the trimmed text: more than 500 characters shows an
				// inline error, then a score below 1 shows a toast. Text of 501 characters is
				// rejected even with a rating, and a score of 0 blocks an otherwise valid review.
				String feedback = feedbackEditText.getText().toString().trim();
				if (feedback.length() > 500) {
					feedbackEditText.requestFocus();
					feedbackEditText.setError(activity.getString(R.string.feedback_must_be_in_500));
				} else if (ratingBar.getScore() < 1) {
					Utils.showToast(activity, getString(R.string.error_no_rating));
				} else {
					submitFeedback(feedback);
					Utils.hideSoftKeyboard(activity, feedbackEditText);
				}

			}


		});

		// Registered here and again each time the fragment is shown, and cleared when it is
		// hidden, so only the visible fragment gets keyboard callbacks.
		keyboardStateHandler = new KeyboardLayoutListener.KeyBoardStateHandler() {
			@Override
			public void keyboardOpened() {
				keyboardOpen = true;

			}

			@Override
			public void keyboardClosed() {
				keyboardOpen = false;

			}
		};
		activity.setKeyBoardStateHandler(keyboardStateHandler);

		// Posted with a 10 ms delay so that focus and the soft keyboard are requested after the
		// view is laid out.
		activity.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				feedbackEditText.requestFocus();
				Utils.showSoftKeyboard(activity, feedbackEditText);
			}
		}, 10);

		charCountView = (TextView) rootView.findViewById(R.id.tv_char_count);
		ratingLineView = rootView.findViewById(R.id.line_below_rating);

		ratingBar = (RatingBarMenuFeedback) rootView.findViewById(R.id.rating_bar);

		imagesRecyclerView = (RecyclerView)rootView.findViewById(R.id.rvFeedImages);

		starButton = (ImageButton) rootView.findViewById(R.id.ib_access_star);
		cameraButton = rootView.findViewById(R.id.ib_access_camera);

		// Starts disabled. updateSubmitState recomputes it once the existing review has been
		// prefilled.
		submitButton.setEnabled(false);
		// Created only when absent, so the list held by the fragment survives a recreated view.
		if(images == null){
			images = new ArrayList<>();
		}
		setupCameraButton();
		setupStarToggle();
		setupTextWatcher();
		// The argument rating is applied first, and populateExistingData then overrides it when
		// the existing review has a rating of 1 or more.
		if(initialRating!=null && initialRating>0.0f) {
			ratingBar.setScore(initialRating, true);
		}
		populateExistingData();
		updateImageList(images);
		updateCharCount();
		feedbackEditText.setSelection(feedbackEditText.length());
		updateSubmitState();
		// The score listener is attached after prefilling. updateSubmitState ignores the score
		// itself, so the rating is checked only on submit.
		ratingBar.setOnScoreChanged(new RatingBarMenuFeedback.IRatingBarCallbacks() {
			@Override
			public void scoreChanged(float score) {
				updateSubmitState();
			}
		});
		return rootView;
	}

	private void setupCameraButton() {
		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1002 is not checked in the callback, so any granted request on this
				// screen opens the picker.
				permissionCommon.requestPermissions(1002, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
			}
		});
	}

	private void setupStarToggle() {
		// Starts selected because the rating bar starts visible.
		starButton.setSelected(true);
		starButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The bar's current visibility decides the direction of the toggle. Each animation
				// is loaded once on first use and reused afterwards.
				if(ratingBar.getVisibility() == View.VISIBLE){
					if(closeAnimation == null) {
						closeAnimation = AnimationUtils.loadAnimation(activity, R.anim.rating_review_close_anim);
					}
					starButton.setSelected(false);
					ratingBar.setVisibility(View.GONE);
					ratingLineView.setVisibility(View.GONE);
					ratingBar.startAnimation(closeAnimation);
				}
				else {
					if(openAnimation == null){
						openAnimation = AnimationUtils.loadAnimation(activity, R.anim.rating_review_open_anim);
					}
					ratingBar.setVisibility(View.VISIBLE);
					starButton.setSelected(true);
					ratingLineView.setVisibility(View.VISIBLE);
					ratingBar.startAnimation(openAnimation);
				}
				// The handler and the runnable are created once, so each tap posts the same
				// runnable.
				if(handler == null){
					handler = activity.getHandler();
				}
				if(enableStarRunnable == null) {
					enableStarRunnable = new Runnable() {
						@Override
						public void run() {
							starButton.setEnabled(true);
						}
					};
				}
				// block repeated taps until the animation has finished
				starButton.setEnabled(false);
				handler.postDelayed(enableStarRunnable, 400);
			}
		});
	}

	private void setupTextWatcher() {
		feedbackEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				updateSubmitState();
				updateCharCount();
			}
		});
	}

	/**
	 * Submit is enabled when there is trimmed text or at least one image. For example, "   " with
	 * no images leaves it disabled. The rating does not count here.
	 */
	private void updateSubmitState() {
		if (feedbackEditText.getText().toString().trim().length() <= 0 && (images==null || images.size() <= 0)) {
			submitButton.setEnabled(false);
		} else {
			submitButton.setEnabled(true);
		}
	}

	private void updateCharCount() {
		// Shows maxLength minus the untrimmed length. For example, with a maxLength of 500 and 20
		// typed characters it shows 480.
		charCountView.setText(String.valueOf(maxLength - feedbackEditText.getText().toString().length()));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops a compression still in progress when the view is torn down.
		if(imageCompression!=null && !imageCompression.isCancelled()){
			imageCompression.cancel(true);
		}
		ASSL.releaseViews(rootLayout);
		System.gc();
	}


	/**
	 * The keys "restaurant_id" and "rating" must match the ones readArguments reads.
	 */
	public static RestaurantAddReviewFragment newInstance(int restaurantId, float initialRating) {
		RestaurantAddReviewFragment fragment = new RestaurantAddReviewFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("restaurant_id", restaurantId);
		bundle.putFloat("rating",initialRating);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A shown fragment takes the keyboard handler back and refreshes the top bar. A hidden one
		// clears the handler.
		if (!hidden) {
			activity.setKeyBoardStateHandler(keyboardStateHandler);
			activity.updateTopBar(this);
		} else {
			activity.clearKeyboardStateHandler();
		}

	}

	public View getFeedbackEditText() {
		return feedbackEditText;
	}

	public boolean isKeyboardOpen() {
		return keyboardOpen;
	}



	private void readArguments() {

		Bundle args = getArguments();
		// A missing id defaults to 0, and sendFeedback then leaves out the restaurant_id part,
		// since it requires a value above 0.
		restaurantId = args.getInt("restaurant_id", 0);
		initialRating = args.getFloat("rating",0.0f);


	}
	/**
	 * Text is copied only when it is not empty, and the rating only when it is at least 1.
	 * existingImages is reset first so that a review without images adds none.
	 */
	private void populateExistingData() {
		if(activity.getReview()!=null){
			if(!TextUtils.isEmpty(activity.getReview().getReviewDesc())){
				feedbackEditText.setText(activity.getReview().getReviewDesc());
			}
			existingImages = null;
			if(activity.getReview().getImages()!=null && activity.getReview().getImages().size()!=0) {
				// The cast needs getImages to return an ArrayList.
				existingImages = (ArrayList<FetchFeedbackResponse.ReviewImage>) activity.getReview().getImages();
			}
			if(activity.getReview().getRating()!=null && activity.getReview().getRating() >= 1 ) {
				ratingBar.setScore(activity.getReview().getRating().floatValue(), true);
			}
		}
		if(existingImages!=null) {
			// Existing server images are appended after whatever the list already holds.
			images.addAll(existingImages);
		}
	}

	/**
	 * The parameter shadows the field, and every caller passes the field, so the adapter and
	 * onDelete work on the same list the fragment submits.
	 */
	private void updateImageList(ArrayList<Object> images){
		if(images==null || images.size()==0){
			imagesRecyclerView.setVisibility(View.GONE);
		}else {
			// The adapter is created once with the list. Later calls pass the list through
			// setList.
			if(imagesAdapter ==null){
				imagesAdapter = new EditReviewImagesAdapter(activity, images, new EditReviewImagesAdapter.Callback() {
					@Override
					public void onDelete(Object object) {
						images.remove(object);
						if(images.size()==0){
							imagesRecyclerView.setVisibility(View.GONE);
						}
						// The camera button stays enabled only while fewer than maxImages images
						// are listed.
						cameraButton.setEnabled(images.size() < maxImages);
						updateSubmitState();
					}

					@Override
					public void onImageClick(Object object) {
					}
				},imagesRecyclerView);
				imagesRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
				imagesRecyclerView.setAdapter(imagesAdapter);
			}
			else {
				imagesAdapter.setList(images);
			}
			if(imagesRecyclerView.getVisibility() != View.VISIBLE){
				imagesRecyclerView.setVisibility(View.VISIBLE);
			}
			// With maxImages 5, five listed images disable the camera button, and deleting one
			// enables it again.
			cameraButton.setEnabled(images.size() < maxImages);
			updateSubmitState();
			if(images.size() > 0) {
				imagesRecyclerView.smoothScrollToPosition(images.size());
			}

		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarded so that PermissionCommon can invoke the listener set in onCreateView.
		permissionCommon.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	private void submitFeedback(final String feedback) {
		// When offline, a dialog offers Retry, which calls this method again. No loading dialog is
		// shown on this path.
		if (!MyApplication.getInstance().isOnline()) {
			DialogPopup.showErrorDialog(activity, DialogErrorType.NO_NET, new Utils.AlertCallBackWithButtonsInterface() {
				@Override
				public void onPositiveClick(View v) {
					submitFeedback(feedback);
				}

				@Override
				public void onNegativeClick(View v) {

				}
			});
			return;
		}
		// The loading dialog stays up until the request finishes, compression reports an error or
		// the connection is gone once the images are compressed.
		DialogPopup.showLoadingDialog(activity, "");


		if (sendFeedbackQuery == null) {
			sendFeedbackQuery = new SendFeedbackQuery();

		}
		// A new output is built on every call, so parts from an earlier attempt are not reused.
		final MultipartTypedOutput output = new MultipartTypedOutput();
		if(images!= null && images.size()>0){
			ArrayList<String> imageNotCompressed = null;
			boolean hasNewImages = false;
			// Only ImageEntry items need compressing. ReviewImage items are skipped here and added
			// as JSON in sendFeedback.
			for(Object object :images){
				if(object instanceof ImageEntry){
					hasNewImages = true;
					if(imageNotCompressed == null){
						imageNotCompressed = new ArrayList<>();
					}
					imageNotCompressed.add(((ImageEntry) object).path);
				}
			}
			if(hasNewImages){
				// newly picked images are compressed before they are uploaded
				imageCompression = new ImageCompression(new ImageCompression.AsyncResponse(){

					@Override
					public void onCompressed(ImageCompression.CompressedImageModel[] compressedUrl) {
						// Each non-null compressed file becomes a "review_images" part. A null
						// result still sends the review, just without the new photos.
						if(compressedUrl!=null){
							for(ImageCompression.CompressedImageModel compressedImageModel:compressedUrl){
								if(compressedImageModel!=null) {
									output.addPart("review_images", new TypedFile("image/*", compressedImageModel.getFile()));
								}
							}
						}
						sendFeedback(feedback,output);
					}

					@Override
					public void onError() {
						DialogPopup.dismissLoadingDialog();
					}

				},activity);
				imageCompression.execute(imageNotCompressed.toArray(new String[imageNotCompressed.size()]));
			}
			else {
				sendFeedback(feedback,output);
			}

		}
		else {
			sendFeedback(feedback,output);
		}
	}



	private void sendFeedback(final String feedback,final MultipartTypedOutput output) {

		try {

			// Offline once the images are compressed: the loading dialog goes, and submitFeedback
			// shows the no-network dialog whose Retry submits again.
			if (!MyApplication.getInstance().isOnline()) {
				DialogPopup.dismissLoadingDialog();
				submitFeedback(feedback);
				return;
			}

			// Clears the pending-feedback flag of whichever client was last opened. A client id
			// that matches none of these branches clears nothing.
			if (Config.getLastOpenedClientId(activity).equals(Config.getFreshClientId())) {
				Data.getFreshData().setPendingFeedback(0);
			} else if (Config.getLastOpenedClientId(activity).equals(Config.getMealsClientId())) {
				Data.getMealsData().setPendingFeedback(0);
			} else if (Config.getLastOpenedClientId(activity).equals(Config.getGroceryClientId())) {
				Data.getGroceryData().setPendingFeedback(0);
			} else if (Config.getLastOpenedClientId(activity).equals(Config.getMenusClientId())) {
				Data.getMenusData().setPendingFeedback(0);
			} else if (Config.getLastOpenedClientId(activity).equals(Config.getDeliveryCustomerClientId())) {
				Data.getDeliveryCustomerData().setPendingFeedback(0);
			}


			output.addPart("access_token", new TypedString(Data.userData.accessToken));
			output.addPart("rating_type", new TypedString("1"));
			output.addPart("integrated", new TypedString("1"));

			// The float score is rounded: 3.5 becomes 4 and 0.4 becomes 0, and a score of 0 sends
			// no rating part.
			int rating = Math.round(ratingBar.getScore());
			if (rating >= 1) {
				output.addPart("rating", new TypedString(String.valueOf(rating)));
			}
			if (!TextUtils.isEmpty(feedback)) {
				output.addPart("review_desc", new TypedString(feedback));
			}
			if (restaurantId > 0) {
				output.addPart("restaurant_id", new TypedString(String.valueOf(restaurantId)));
			}


			// Uses the stored last-opened client id, falling back to the fresh client id.
			output.addPart("client_id", new TypedString(""+Prefs.with(activity).getString("last_opened_client_id", Config.getFreshClientId())));

			// images already on the server are sent back as JSON
			JSONArray array = new JSONArray();
			if(gson == null){
				gson = new Gson();
			}
			if(images!=null && images.size()>0){
				for(Object object:images){
					if(object instanceof FetchFeedbackResponse.ReviewImage){
						array.put(object);
					}
				}
			}
			// Gson serialises the JSONArray through its fields, so the code reads its "values"
			// member, the list of ReviewImage objects. With no existing images, that member is
			// empty.
			output.addPart("images", new TypedString(gson.toJson(gson.toJsonTree(array).getAsJsonObject().get("values"))));

			Callback<OrderHistoryResponse> callback = new Callback<OrderHistoryResponse>() {
				@Override
				public void success(OrderHistoryResponse orderHistoryResponse, Response response) {
					DialogPopup.dismissLoadingDialog();
					try {
						// Only ACTION_COMPLETE counts as success. Any other flag shows the server
						// message and leaves the screen open.
						if (orderHistoryResponse.getFlag() == ApiResponseFlags.ACTION_COMPLETE.getOrdinal()) {

							// No review in the activity means a new review, which logs separate
							// events for text, photos and rating. An edit logs a single event.
							if(activity.getReview()==null){
								if(!TextUtils.isEmpty(feedback)) {
									GAUtils.event(activity.getServiceLabel(), "Add Feed ", "Text Added ");
								}
								if(images!=null && images.size()>0) {
									GAUtils.event(activity.getServiceLabel(), "Add Feed ", "Photo Added ");
								}
								int rating = Math.round(ratingBar.getScore());
								if (rating >= 1) {
									GAUtils.event(activity.getServiceLabel(), "Add Feed Rating Added ", String.valueOf(rating));
								}
								GAUtils.event(activity.getServiceLabel(), "Add Feed ","Feed Added ");
							}
							else{
								GAUtils.event(activity.getServiceLabel(), "Add Feed ","Feed Edited ");
							}
							activity.getVendor().setReviewAdded(true);
							if (activity.getReview() != null) {
								activity.getVendor().setReviewEdited(true);
							}

							// Goes back first, then the reviews list fragment, if found, reloads
							// its feedback so the new or edited review appears.
							activity.performBackPressed(false);

							Utils.showToast(activity, activity.getString(R.string.thanks_for_your_valuable_feedback));

							RestaurantReviewsListFragment restaurantReviewsListFragment = activity.findRestaurantReviewsListFragment();
							if (restaurantReviewsListFragment != null) {
								restaurantReviewsListFragment.fetchFeedback(false);
							}
						} else {
							DialogPopup.alertPopup(activity, "", orderHistoryResponse.getMessage());
						}
					} catch (Exception e) {
						DialogPopup.dismissLoadingDialog();
						e.printStackTrace();
					}
				}

				@Override
				public void failure(RetrofitError error) {
					DialogPopup.dismissLoadingDialog();
					DialogPopup.showErrorDialog(activity, DialogErrorType.CONNECTION_LOST, new Utils.AlertCallBackWithButtonsInterface() {
						@Override
						public void onPositiveClick(View v) {
							// The retry submits again, so the multipart output is built afresh:
							// the one sent already holds every part.
							submitFeedback(feedback);
						}

						@Override
						public void onNegativeClick(View v) {

						}
					});
				}
			};
			// The default parameters are added last, after the review-specific parts.
			new HomeUtil().putDefaultMultipartParams(output);
			// Whether the activity holds a review decides between add and edit. Only an edit adds
			// the feedback_id part.
			if(activity.getReview()==null){
				RestClient.getFeedbackApiService().addReview(output, callback);
			}

			else {
				output.addPart("feedback_id", new TypedString(""+activity.getReview().getFeedbackId()));
				RestClient.getFeedbackApiService().editReview(output, callback);
			}
		} catch (Exception e) {
			DialogPopup.dismissLoadingDialog();
			e.printStackTrace();
		}
	}
}
