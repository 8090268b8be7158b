package com.mimevo.pros.models;

import com.google.gson.annotations.SerializedName;
import com.mimevo.feed.models.FeedCommonResponse;

/**
 * The reply of request_booking: the job the booking made.
 */
public class RequestBookingResponse extends FeedCommonResponse {

	@SerializedName("job_id")
	private int jobId;

	public int getJobId() {
		return jobId;
	}
}
