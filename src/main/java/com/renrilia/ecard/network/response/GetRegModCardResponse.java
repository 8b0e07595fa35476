package com.renrilia.ecard.network.response;

/**
 * The card as the server keeps it after a create, modify or confirm request, in the form of the
 * detail request's answer; the detail screen shows it after a send, so it travels in an Intent.
 */
public class GetRegModCardResponse extends GetStorageDetailResponse {

	private static final long serialVersionUID = 1L;
}
