package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Restaurant reviews: each restaurant's reviews (rating, text, photos) and the star ratings given
 * without a review, from reviews.json. The reviews are fetched a page at a time, newest first;
 * the user adds one review per restaurant and edits it. Uploaded photos are stored as files in a
 * folder of the stand-in and given by their file URLs. A restaurant's rating and counts are
 * computed from the ratings, so they follow every new or edited review (ratingInfo).
 */
public class ReviewsArea implements BackendServer.Area {

	static final int PAGE_SIZE = 10;
	static final int MAX_REVIEW_LENGTH = 500;
	private static final Pattern PAGE = Pattern.compile("[?&]page=(\\d+)");

	private JsonObject data;
	private int nextFeedbackId;
	private int nextImageId;
	private Path imageFolder;

	@Override
	public void reset(BackendServer server, Map<String, BackendServer.Endpoint> routes) {
		data = BackendServer.readData("reviews.json");
		nextFeedbackId = 1;
		nextImageId = 1;
		for (JsonElement element : reviews()) {
			JsonObject review = element.getAsJsonObject();
			nextFeedbackId = Math.max(nextFeedbackId, review.get("feedback_id").getAsInt() + 1);
			for (JsonElement image : review.getAsJsonArray("images")) {
				nextImageId = Math.max(nextImageId, image.getAsJsonObject().get("id").getAsInt() + 1);
			}
		}
		try {
			if (imageFolder == null) {
				imageFolder = Files.createTempDirectory("review_images");
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		routes.put("/feedback/fetch_restaurant_feedback", request -> fetch(server, request));
		routes.put("/feedback/add_review", request -> save(server, request, false));
		routes.put("/feedback/edit_review", request -> save(server, request, true));
	}

	/** The restaurant's rating (mean of all ratings, one decimal), its colour and counts. */
	public JsonObject ratingInfo(int restaurantId) {
		JsonObject restaurant = restaurant(restaurantId);
		int count = 0;
		int sum = 0;
		if (restaurant != null) {
			for (JsonElement stars : restaurant.getAsJsonArray("ratings_without_review")) {
				count++;
				sum += stars.getAsInt();
			}
		}
		int reviewCount = 0;
		for (JsonObject review : reviewsOf(restaurantId)) {
			reviewCount++;
			if (review.has("rating") && review.get("rating").getAsInt() >= 1) {
				count++;
				sum += review.get("rating").getAsInt();
			}
		}
		double rating = count == 0 ? 0 : Math.round(10.0 * sum / count) / 10.0;
		JsonObject info = new JsonObject();
		info.addProperty("rating", rating);
		info.addProperty("color", count == 0 ? "#9E9E9E" : rating >= 4 ? "#2E7D32" : rating >= 3 ? "#7CB342"
				: rating >= 2 ? "#F9A825" : "#E53935");
		info.addProperty("rating_count", count);
		info.addProperty("review_count", reviewCount);
		return info;
	}

	private Map<String, Object> fetch(BackendServer server, BackendServer.Request request) {
		JsonObject user = server.user(request);
		if (user == null) {
			return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
		}
		JsonObject restaurant = restaurant(parseInt(request.param("restaurant_id")));
		if (restaurant == null) {
			return BackendServer.failed("This restaurant is no longer available");
		}
		int restaurantId = restaurant.get("restaurant_id").getAsInt();
		List<JsonObject> all = reviewsOf(restaurantId);
		all.sort((a, b) -> b.get("feedback_id").getAsInt() - a.get("feedback_id").getAsInt());
		int pageCount = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		int page = Math.min(pageCount, Math.max(1, page(request)));
		List<JsonObject> pageReviews = new ArrayList<>(all.subList((page - 1) * PAGE_SIZE,
				Math.min(all.size(), page * PAGE_SIZE)));
		// A deep-linked review of this restaurant is in the reply, at the top if not in the page.
		JsonObject deepLinked = review(parseInt(request.param("feedback_id")));
		if (deepLinked != null && deepLinked.get("restaurant_id").getAsInt() == restaurantId
				&& !pageReviews.contains(deepLinked)) {
			pageReviews.add(0, deepLinked);
		}
		boolean given = false;
		JsonArray replyReviews = new JsonArray();
		for (JsonObject review : all) {
			given |= isWriter(user, review);
		}
		for (JsonObject review : pageReviews) {
			replyReviews.add(forReply(user, review));
		}
		Map<String, Object> reply = BackendServer.ok("Reviews");
		reply.put("feed_title", restaurant.get("name").getAsString());
		reply.put("review_count", replyReviews.size());
		reply.put("total_review_count", all.size());
		reply.put("page_count", pageCount);
		reply.put("next_page_url", page < pageCount ? server.url() + "/feedback/fetch_restaurant_feedback?restaurant_id="
				+ restaurantId + "&page=" + (page + 1) : "");
		reply.put("feedback_given", given ? 1 : 0);
		reply.put("deep_link_feedback_id", deepLinked == null || deepLinked.get("restaurant_id").getAsInt() != restaurantId
				? 0 : deepLinked.get("feedback_id").getAsInt());
		reply.put("rating_info", ratingInfo(restaurantId));
		reply.put("reviews", replyReviews);
		return reply;
	}

	/** add_review (the user's one review of a restaurant) and edit_review (feedback_id, the user's). */
	private Map<String, Object> save(BackendServer server, BackendServer.Request request, boolean edit) {
		JsonObject user = server.user(request);
		if (user == null) {
			return BackendServer.reply(BackendServer.INVALID_ACCESS_TOKEN, "Invalid access token");
		}
		JsonObject review;
		if (edit) {
			review = review(parseInt(request.param("feedback_id")));
			if (review == null || !isWriter(user, review)) {
				return BackendServer.failed("This review can't be edited");
			}
		} else {
			JsonObject restaurant = restaurant(parseInt(request.param("restaurant_id")));
			if (restaurant == null) {
				return BackendServer.failed("This restaurant is no longer available");
			}
			for (JsonObject other : reviewsOf(restaurant.get("restaurant_id").getAsInt())) {
				if (isWriter(user, other)) {
					return BackendServer.failed("You have already reviewed this restaurant");
				}
			}
			review = new JsonObject();
			review.addProperty("restaurant_id", restaurant.get("restaurant_id").getAsInt());
		}
		String text = request.param("review_desc") == null ? "" : request.param("review_desc").trim();
		int rating = parseInt(request.param("rating"));
		List<byte[]> files = request.files.getOrDefault("review_images", new ArrayList<>());
		JsonArray images = new JsonArray();
		if (edit) {
			// The photos the user kept: those of this review that "images" names by id (all of
			// them when it is not sent).
			JsonElement kept = request.param("images") == null ? review.getAsJsonArray("images")
					: JsonParser.parseString(request.param("images"));
			for (JsonElement keptImage : kept.isJsonArray() ? kept.getAsJsonArray() : new JsonArray()) {
				JsonObject image = imageOf(review, keptImage.getAsJsonObject().get("id").getAsInt());
				if (image != null) {
					images.add(image);
				}
			}
		}
		if (text.length() > MAX_REVIEW_LENGTH) {
			return BackendServer.failed("Feedback must be within " + MAX_REVIEW_LENGTH + " characters");
		}
		if (rating > 5 || (request.param("rating") != null && rating < 1)) {
			return BackendServer.failed("Please give a rating of 1 to 5 stars");
		}
		if (text.isEmpty() && images.size() == 0 && files.isEmpty()) {
			return BackendServer.failed("Please write a review or add a photo");
		}
		if (!edit) {
			review.addProperty("feedback_id", nextFeedbackId++);
			review.addProperty("user_identifier", user.get("user_identifier").getAsString());
			review.addProperty("user_name", user.get("user_name").getAsString());
			reviews().add(review);
			// the feedback asked on the user's last order of the restaurant is given
			int restaurantId = review.get("restaurant_id").getAsInt();
			if (user.has("feedback_data")) {
				user.getAsJsonObject("feedback_data").entrySet().removeIf(client ->
						client.getValue().getAsJsonObject().get("restaurant_id").getAsInt() == restaurantId);
			}
		}
		for (byte[] file : files) {
			images.add(store(review.get("feedback_id").getAsInt(), file));
		}
		review.addProperty("review_desc", text);
		if (rating >= 1) {
			review.addProperty("rating", rating);
		} else if (!edit) {
			review.addProperty("rating", 0);
		}
		review.add("images", images);
		review.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
		Map<String, Object> reply = BackendServer.ok(edit ? "Your review is updated" : "Thanks for your review");
		reply.put("review", forReply(user, review));
		reply.put("rating_info", ratingInfo(review.get("restaurant_id").getAsInt()));
		return reply;
	}

	/** Writes an uploaded photo to the image folder; the image carries its file URL. */
	private JsonObject store(int feedbackId, byte[] content) {
		int id = nextImageId++;
		Path file = imageFolder.resolve("review_" + feedbackId + "_" + id + ".jpg");
		try {
			Files.write(file, content);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		JsonObject image = new JsonObject();
		image.addProperty("id", id);
		image.addProperty("url", file.toUri().toString());
		image.addProperty("thumbnail", file.toUri().toString());
		return image;
	}

	/** A review as its reader gets it: without the writer's identifier, editable by its writer. */
	private JsonObject forReply(JsonObject user, JsonObject review) {
		JsonObject copy = review.deepCopy();
		copy.remove("user_identifier");
		copy.addProperty("editable", isWriter(user, review) ? 1 : 0);
		return copy;
	}

	private static boolean isWriter(JsonObject user, JsonObject review) {
		return review.get("user_identifier").getAsString().equals(user.get("user_identifier").getAsString());
	}

	private static int page(BackendServer.Request request) {
		if (request.param("page") != null) {
			return parseInt(request.param("page"));
		}
		Matcher matcher = PAGE.matcher(String.valueOf(request.param("next_page_url")));
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
	}

	private static int parseInt(String value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private JsonArray reviews() {
		return data.getAsJsonArray("reviews");
	}

	private List<JsonObject> reviewsOf(int restaurantId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement element : reviews()) {
			if (element.getAsJsonObject().get("restaurant_id").getAsInt() == restaurantId) {
				list.add(element.getAsJsonObject());
			}
		}
		return list;
	}

	private JsonObject review(int feedbackId) {
		for (JsonElement element : reviews()) {
			if (element.getAsJsonObject().get("feedback_id").getAsInt() == feedbackId) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject restaurant(int restaurantId) {
		for (JsonElement element : data.getAsJsonArray("restaurants")) {
			if (element.getAsJsonObject().get("restaurant_id").getAsInt() == restaurantId) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject imageOf(JsonObject review, int imageId) {
		for (JsonElement image : review.getAsJsonArray("images")) {
			if (image.getAsJsonObject().get("id").getAsInt() == imageId) {
				return image.getAsJsonObject();
			}
		}
		return null;
	}
}
