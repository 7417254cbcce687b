package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.AckRequestSender;
import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.LightSetColorTempRequest;
import com.calterex.internal.mesh.client.api.model.LightSetLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetPowerLevelRequest;
import com.calterex.internal.mesh.client.api.model.LightSetRgbRequest;
import com.calterex.internal.mesh.client.api.model.LightSetWhiteRequest;
import com.calterex.internal.mesh.client.api.model.LightStateAckListener;
import com.calterex.internal.mesh.client.api.model.LightStateResponse;
import com.calterex.internal.mesh.client.api.model.LightWhiteAckListener;
import com.calterex.internal.mesh.client.api.model.LightWhiteResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh.client.api.model.ResponseLink;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends light model messages to a specific device of a mesh.
 */
public class LightModelApi2 {

	/**
	 * Gets state.
	 * 
	 * @param tenant_id
	 *            The tenant identifier
	 * @param site_id
	 *            The site identifier
	 * @param mesh_id
	 *            The mesh identifier
	 * @param device_id
	 *            The device identifier
	 * @param CsrmeshApplicationCode
	 *            Application code sent as a request header
	 * @param multiple
	 *            Value of the "multiple" query parameter
	 * @param repeats
	 *            Value of the "repeats" query parameter
	 * 
	 * @throws ApiException
	 *             if fails to make API call
	 */
	public int getState(String tenant_id, String site_id, String mesh_id, String device_id, String CsrmeshApplicationCode, Integer multiple, Integer repeats, final RequestSentListener requestSentListener, final LightStateAckListener ackListener) {
		Object localVarPostBody = null;

		// create path and map variables
		final ApiClient apiClient = ApiClient.getInstance();
		String cncbaseUrl = UrlConfig.getCncUrl();
		// tenant_id, site_id, mesh_id and device_id must not be null: toString() on a null id
		// throws NullPointerException before any request is made. Each {placeholder} is replaced
		// with the value run through apiClient.escapeString.
		String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_state".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenant_id.toString())).replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(site_id.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(mesh_id.toString())).replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(device_id.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		// Integer.toString() never returns "null", so only a null multiple is left out of the
		// query. Zero and negative values are still sent. The same holds for repeats.
		if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());

		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		// Stripping "mediaType=" and both braces leaves "application/vnd.csrmesh.vd07r24+json".
		// This is sent as the Accept header.
		final String localVarAccept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

		// getState has no ack parameter, so queryParams never holds "ack" here. Both flags are
		// always false, and the status code alone (200 or 202) picks the branch below.
		final boolean localVarAcknowledged = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
		final boolean isAckParamSpecified = (queryParams.get("ack") == null? false:true);
		// Only a multiple above 1 marks a multi-target call. For example, null or 1 gives false
		// and 3 gives true. The flag goes only to AckRequestSender.
		final Boolean isMultiTargetCall = (multiple != null && multiple > 1) ? true : false;

		headerParams.put("Accept", localVarAccept);
		try {
			// GET with a null body and an empty content type. The empty content type is also what
			// AckRequestSender receives for this method.
			return apiClient.invokeApi(cncbaseUrl, localVarPath, "GET", queryParams, localVarPostBody, headerParams, "", new ApiClient.ApiCallback() {
				@Override
				public void onResponse(ApiClient.ApiResponse response) {
					// handle the response
					final ErrorResponse errorResponse;
					// The error body is parsed before the status is checked, so a 200 or 202 that
					// carries an error body also passes an ErrorResponse to the listeners. The
					// same errorResponse from this first response is later handed to ackListener
					// from the acknowledgement callback, and ackResponse.errorBody is not read.
					if(response.errorBody !=null)
						errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					else
						errorResponse = null;

					// Listeners get 0 as the status argument for a 200 or 202. Any other HTTP
					// status is passed through as-is, and only requestSentListener hears about it.
					if (response.statusCode == 200 || response.statusCode == 202) {
						// Never true in getState, because isAckParamSpecified is always false.
						// Every 200 or 202 falls through to the two status checks.
						if(isAckParamSpecified && !localVarAcknowledged){
							// Acknowledgement not requested: only report that the request was sent
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
						}
						else if(response.statusCode == 202){
							// Handle success response for request sent scenario
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
							try{
								// A 202 body is read as a ResponseLink and passed to
								// AckRequestSender with the same headerParams map, which holds
								// CsrmeshApplicationCode and Accept. If deserialize throws, the
								// exception happens after requestSentListener has already been
								// told the request was sent, and no acknowledgement request is
								// made.
								final ResponseLink responseLink = (ResponseLink)ApiClient.deserialize(response.body, "", ResponseLink.class);
								// Send ACK sender process
								AckRequestSender.getInstance().sendAckRequest(apiClient, cncbaseUrl, "", headerParams, isMultiTargetCall, responseLink, response.headers, new ApiClient.ApiCallback() {
									@Override
									public void onResponse(final ApiClient.ApiResponse ackResponse) {
										// Only a 200 on the acknowledgement request counts as a
										// result. Any other status reaches ackListener with a null
										// response and that status code.
										if(ackResponse.statusCode == 200) {
											try {
												LightStateResponse ackdeserializedResponse = (LightStateResponse)ApiClient.deserialize(ackResponse.body, "", LightStateResponse.class);

												if(ackListener!=null){
													ackListener.onAckReceived(ackdeserializedResponse, 0, ackResponse.headers, errorResponse);
												}
											} catch (ApiException e) {
												// The enclosing methods declare no throws clause, so
												// ApiException is unchecked. Rethrowing it ends this
												// onResponse without calling ackListener.
												throw e;
											}
										} else {
											// Handle unsuccessful response for ACK scenario
											if(ackListener!=null) ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
						}
						else if(response.statusCode == 200){
							// Handle success response for ACK scenario
							try {
								// A 200 on the first request already carries the light state. It
								// goes straight to ackListener, requestSentListener is not called,
								// and no acknowledgement request is made.
								LightStateResponse deserializedResponse =(LightStateResponse)ApiClient.deserialize(response.body, "", LightStateResponse.class);
								if(ackListener!=null){
									ackListener.onAckReceived(deserializedResponse, 0, response.headers, errorResponse);
								}
							} catch (ApiException e) {
								throw e;
							}
						}
					} else {
						// Handle unsuccessful response for request sent scenario
						if(requestSentListener != null ) requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
					}
				}
			});

		} catch (ApiException ex) {
			// Rethrown unchanged. The caller sees the same ApiException that invokeApi raised, and
			// no listener is called for this call.
			throw ex;
		}
	}
	/**
	 * Get white.
	 * 
	 * @param tenant_id
	 *            The tenant identifier
	 * @param site_id
	 *            The site identifier
	 * @param mesh_id
	 *            The mesh identifier
	 * @param device_id
	 *            The device identifier
	 * @param CsrmeshApplicationCode
	 *            Application code sent as a request header
	 * @param multiple
	 *            Value of the "multiple" query parameter
	 * @param repeats
	 *            Value of the "repeats" query parameter
	 * 
	 * @throws ApiException
	 *             if fails to make API call
	 */
	public int getWhite(String tenant_id, String site_id, String mesh_id, String device_id, String CsrmeshApplicationCode, Integer multiple, Integer repeats, final RequestSentListener requestSentListener, final LightWhiteAckListener ackListener) {
		// get_white is sent as a POST, but with a null body.
		Object localVarPostBody = null;

		// create path and map variables
		final ApiClient apiClient = ApiClient.getInstance();
		String cncbaseUrl = UrlConfig.getCncUrl();
		String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/get_white".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenant_id.toString())).replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(site_id.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(mesh_id.toString())).replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(device_id.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());

		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		final String localVarAccept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

		// getWhite has no ack parameter, so "ack" is never in queryParams. Both flags are always
		// false, and the first branch in onResponse is never taken here.
		final boolean localVarAcknowledged = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
		final boolean isAckParamSpecified = (queryParams.get("ack") == null? false:true);
		final Boolean isMultiTargetCall = (multiple != null && multiple > 1) ? true : false;

		headerParams.put("Accept", localVarAccept);
		try {
			// Unlike getState, this POST passes localVarContentType, and the same content type is
			// later given to AckRequestSender.
			return apiClient.invokeApi(cncbaseUrl, localVarPath, "POST", queryParams, localVarPostBody, headerParams, localVarContentType, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(ApiClient.ApiResponse response) {
					// handle the response
					final ErrorResponse errorResponse;
					// As in getState, this ErrorResponse is reused for every listener call,
					// including the acknowledgement callback.
					if(response.errorBody !=null)
						errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					else
						errorResponse = null;

					if (response.statusCode == 200 || response.statusCode == 202) {
						if(isAckParamSpecified && !localVarAcknowledged){
							// Acknowledgement not requested: only report that the request was sent
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
						}
						else if(response.statusCode == 202){
							// Handle success response for request sent scenario
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
							try{
								// Both a 202 and its later acknowledgement can fire here.
								// requestSentListener is called first with 0, and ackListener is
								// called afterwards from the acknowledgement callback.
								final ResponseLink responseLink = (ResponseLink)ApiClient.deserialize(response.body, "", ResponseLink.class);
								// Send ACK sender process
								AckRequestSender.getInstance().sendAckRequest(apiClient, cncbaseUrl, localVarContentType, headerParams, isMultiTargetCall, responseLink, response.headers, new ApiClient.ApiCallback() {
									@Override
									public void onResponse(final ApiClient.ApiResponse ackResponse) {
										if(ackResponse.statusCode == 200) {
											try {
												// White replies are read as LightWhiteResponse,
												// matching the LightWhiteAckListener type. A state
												// reply type would not fit this listener.
												LightWhiteResponse ackdeserializedResponse = (LightWhiteResponse)ApiClient.deserialize(ackResponse.body, "", LightWhiteResponse.class);
												if(ackListener!=null){
													ackListener.onAckReceived(ackdeserializedResponse, 0, ackResponse.headers, errorResponse);
												}
											} catch (ApiException e) {
												throw e;
											}
										} else {
											// Handle unsuccessful response for ACK scenario
											if(ackListener!=null) ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
						}
						else if(response.statusCode == 200){
							// Handle success response for ACK scenario
							try {
								// A 200 on the first request already carries the white values.
								// requestSentListener is not called in this case.
								LightWhiteResponse deserializedResponse =(LightWhiteResponse)ApiClient.deserialize(response.body, "", LightWhiteResponse.class);
								if(ackListener!=null){
									ackListener.onAckReceived(deserializedResponse, 0, response.headers, errorResponse);
								}
							} catch (ApiException e) {
								throw e;
							}
						}
					} else {
						// Handle unsuccessful response for request sent scenario
						if(requestSentListener != null ) requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
					}
				}
			});

		} catch (ApiException ex) {
			throw ex;
		}
	}
	/**
	 * Sets colour temperature.
	 * 
	 * @param tenant_id
	 *            The tenant identifier
	 * @param site_id
	 *            The site identifier
	 * @param mesh_id
	 *            The mesh identifier
	 * @param device_id
	 *            The device identifier
	 * @param CsrmeshApplicationCode
	 *            Application code sent as a request header
	 * @param multiple
	 *            Value of the "multiple" query parameter
	 * @param repeats
	 *            Value of the "repeats" query parameter
	 * @param body
	 *            Set colour temperature request body
	 * 
	 * @throws ApiException
	 *             if fails to make API call
	 */
	public int setColorTemp(String tenant_id, String site_id, String mesh_id, String device_id, String CsrmeshApplicationCode, Integer multiple, Integer repeats, LightSetColorTempRequest body, final RequestSentListener requestSentListener, final LightStateAckListener ackListener) {
		// create path and map variables
		final ApiClient apiClient = ApiClient.getInstance();
		String cncbaseUrl = UrlConfig.getCncUrl();
		String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_color_temp".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenant_id.toString())).replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(site_id.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(mesh_id.toString())).replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(device_id.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());

		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		final String localVarAccept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		// Same media type as Accept. It is sent as the request content type and again for the
		// acknowledgement request.
		final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

		// setColorTemp takes no ack argument, so both flags are always false. A 202 always leads
		// to an acknowledgement request.
		final boolean localVarAcknowledged = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
		final boolean isAckParamSpecified = (queryParams.get("ack") == null? false:true);
		final Boolean isMultiTargetCall = (multiple != null && multiple > 1) ? true : false;

		headerParams.put("Accept", localVarAccept);
		try {
			// body is sent as the POST payload. A null body is passed on unchanged to invokeApi.
			return apiClient.invokeApi(cncbaseUrl, localVarPath, "POST", queryParams, body, headerParams, localVarContentType, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(ApiClient.ApiResponse response) {
					// handle the response
					final ErrorResponse errorResponse;
					if(response.errorBody !=null)
						errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					else
						errorResponse = null;

					if (response.statusCode == 200 || response.statusCode == 202) {
						if(isAckParamSpecified && !localVarAcknowledged){
							// Acknowledgement not requested: only report that the request was sent
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
						}
						else if(response.statusCode == 202){
							// Handle success response for request sent scenario
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
							try{
								// The ResponseLink from the 202 body decides what AckRequestSender
								// asks for. The state reply arrives later through the callback
								// below.
								final ResponseLink responseLink = (ResponseLink)ApiClient.deserialize(response.body, "", ResponseLink.class);
								// Send ACK sender process
								AckRequestSender.getInstance().sendAckRequest(apiClient, cncbaseUrl, localVarContentType, headerParams, isMultiTargetCall, responseLink, response.headers, new ApiClient.ApiCallback() {
									@Override
									public void onResponse(final ApiClient.ApiResponse ackResponse) {
										if(ackResponse.statusCode == 200) {
											try {
												LightStateResponse ackdeserializedResponse = (LightStateResponse)ApiClient.deserialize(ackResponse.body, "", LightStateResponse.class);

												if(ackListener!=null){
													ackListener.onAckReceived(ackdeserializedResponse, 0, ackResponse.headers, errorResponse);
												}

											} catch (ApiException e) {
												throw e;
											}
										} else {
											// Handle unsuccessful response for ACK scenario
											if(ackListener!=null) ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
						}
						else if(response.statusCode == 200){
							// Handle success response for ACK scenario
							try {
								// A 200 here delivers the new light state at once, and
								// requestSentListener is not called.
								LightStateResponse deserializedResponse =(LightStateResponse)ApiClient.deserialize(response.body, "", LightStateResponse.class);
								if(ackListener!=null){
									ackListener.onAckReceived(deserializedResponse, 0, response.headers, errorResponse);
								}
							} catch (ApiException e) {
								throw e;
							}
						}
					} else {
						// Handle unsuccessful response for request sent scenario
						if(requestSentListener != null ) requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
					}
				}
			});

		} catch (ApiException ex) {
			throw ex;
		}
	}
	/**
	 * Sets level.
	 * 
	 * @param tenant_id
	 *            The tenant identifier
	 * @param site_id
	 *            The site identifier
	 * @param mesh_id
	 *            The mesh identifier
	 * @param device_id
	 *            The device identifier
	 * @param CsrmeshApplicationCode
	 *            Application code sent as a request header
	 * @param multiple
	 *            Value of the "multiple" query parameter
	 * @param repeats
	 *            Value of the "repeats" query parameter
	 * @param ack
	 *            Whether an acknowledgement is expected
	 * @param body
	 *            Set level request body
	 * 
	 * @throws ApiException
	 *             if fails to make API call
	 */
	public int setLevel(String tenant_id, String site_id, String mesh_id, String device_id, String CsrmeshApplicationCode, Integer multiple, Integer repeats, Boolean ack, LightSetLevelRequest body, final RequestSentListener requestSentListener, final LightStateAckListener ackListener) {
		// create path and map variables
		final ApiClient apiClient = ApiClient.getInstance();
		String cncbaseUrl = UrlConfig.getCncUrl();
		// The path differs from setPowerLevel only in its last segment, set_level. The query,
		// headers and response handling are the same.
		String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_level".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenant_id.toString())).replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(site_id.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(mesh_id.toString())).replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(device_id.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());
		// ack has three states. Null leaves "ack" out of the query, so the response is handled as
		// if an acknowledgement was wanted. TRUE sends "true" and FALSE sends "false", and FALSE
		// makes every 200 or 202 report only to requestSentListener.
		if (ack != null && !"null".equals(ack.toString())) queryParams.put("ack", ack.toString());

		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		final String localVarAccept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

		// For ack = TRUE both flags are true. For ack = FALSE isAckParamSpecified is true and
		// localVarAcknowledged is false. For ack = null both are false. Only the FALSE case takes
		// the "request sent only" branch below.
		final boolean localVarAcknowledged = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
		final boolean isAckParamSpecified = (queryParams.get("ack") == null? false:true);
		final Boolean isMultiTargetCall = (multiple != null && multiple > 1) ? true : false;

		headerParams.put("Accept", localVarAccept);
		try {
			return apiClient.invokeApi(cncbaseUrl, localVarPath, "POST", queryParams, body, headerParams, localVarContentType, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(ApiClient.ApiResponse response) {
					// handle the response
					final ErrorResponse errorResponse;
					if(response.errorBody !=null)
						errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					else
						errorResponse = null;

					if (response.statusCode == 200 || response.statusCode == 202) {
						// Reached only when ack was FALSE. A 202 here starts no acknowledgement
						// request and ackListener is never called.
						if(isAckParamSpecified && !localVarAcknowledged){
							// Acknowledgement not requested: only report that the request was sent
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
						}
						else if(response.statusCode == 202){
							// Handle success response for request sent scenario
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
							try{
								// A 202 only reaches this point when ack was TRUE or null.
								final ResponseLink responseLink = (ResponseLink)ApiClient.deserialize(response.body, "", ResponseLink.class);
								// Send ACK sender process
								AckRequestSender.getInstance().sendAckRequest(apiClient, cncbaseUrl, localVarContentType, headerParams, isMultiTargetCall, responseLink, response.headers, new ApiClient.ApiCallback() {
									@Override
									public void onResponse(final ApiClient.ApiResponse ackResponse) {
										if(ackResponse.statusCode == 200) {
											try {
												LightStateResponse ackdeserializedResponse = (LightStateResponse)ApiClient.deserialize(ackResponse.body, "", LightStateResponse.class);
												if(ackListener!=null){
													ackListener.onAckReceived(ackdeserializedResponse, 0, ackResponse.headers, errorResponse);
												}
											} catch (ApiException e) {
												throw e;
											}
										} else {
											// Handle unsuccessful response for ACK scenario
											if(ackListener!=null) ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
						}
						else if(response.statusCode == 200){
							// Handle success response for ACK scenario
							try {
								LightStateResponse deserializedResponse =(LightStateResponse)ApiClient.deserialize(response.body, "", LightStateResponse.class);
								if(ackListener!=null){
									ackListener.onAckReceived(deserializedResponse, 0, response.headers, errorResponse);
								}
							} catch (ApiException e) {
								throw e;
							}
						}
					} else {
						// Handle unsuccessful response for request sent scenario
						if(requestSentListener != null ) requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
					}
				}
			});

		} catch (ApiException ex) {
			throw ex;
		}
	}
	/**
	 * Sets power level.
	 * 
	 * @param tenant_id
	 *            The tenant identifier
	 * @param site_id
	 *            The site identifier
	 * @param mesh_id
	 *            The mesh identifier
	 * @param device_id
	 *            The device identifier
	 * @param CsrmeshApplicationCode
	 *            Application code sent as a request header
	 * @param multiple
	 *            Value of the "multiple" query parameter
	 * @param repeats
	 *            Value of the "repeats" query parameter
	 * @param ack
	 *            Whether an acknowledgement is expected
	 * @param body
	 *            Set power level request body
	 * 
	 * @throws ApiException
	 *             if fails to make API call
	 */
	public int setPowerLevel(String tenant_id, String site_id, String mesh_id, String device_id, String CsrmeshApplicationCode, Integer multiple, Integer repeats, Boolean ack, LightSetPowerLevelRequest body, final RequestSentListener requestSentListener, final LightStateAckListener ackListener) {
		// create path and map variables
		final ApiClient apiClient = ApiClient.getInstance();
		String cncbaseUrl = UrlConfig.getCncUrl();
		String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_power_level".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenant_id.toString())).replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(site_id.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(mesh_id.toString())).replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(device_id.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());
		// As in setLevel, a null ack leaves the parameter out of the query, and that leads to
		// waiting for an acknowledgement on a 202.
		if (ack != null && !"null".equals(ack.toString())) queryParams.put("ack", ack.toString());

		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		final String localVarAccept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

		// For ack = FALSE, isAckParamSpecified is true while localVarAcknowledged is false. That
		// is the only combination that skips the acknowledgement request.
		final boolean localVarAcknowledged = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
		final boolean isAckParamSpecified = (queryParams.get("ack") == null? false:true);
		final Boolean isMultiTargetCall = (multiple != null && multiple > 1) ? true : false;

		headerParams.put("Accept", localVarAccept);
		try {
			return apiClient.invokeApi(cncbaseUrl, localVarPath, "POST", queryParams, body, headerParams, localVarContentType, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(ApiClient.ApiResponse response) {
					// handle the response
					final ErrorResponse errorResponse;
					if(response.errorBody !=null)
						errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					else
						errorResponse = null;

					if (response.statusCode == 200 || response.statusCode == 202) {
						// Taken for both 200 and 202 when ack was FALSE. A 200 body is then not
						// parsed, and ackListener gets nothing.
						if(isAckParamSpecified && !localVarAcknowledged){
							// Acknowledgement not requested: only report that the request was sent
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
						}
						else if(response.statusCode == 202){
							// Handle success response for request sent scenario
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
							try{
								final ResponseLink responseLink = (ResponseLink)ApiClient.deserialize(response.body, "", ResponseLink.class);
								// Send ACK sender process
								AckRequestSender.getInstance().sendAckRequest(apiClient, cncbaseUrl, localVarContentType, headerParams, isMultiTargetCall, responseLink, response.headers, new ApiClient.ApiCallback() {
									@Override
									public void onResponse(final ApiClient.ApiResponse ackResponse) {
										if(ackResponse.statusCode == 200) {
											try {
												LightStateResponse ackdeserializedResponse = (LightStateResponse)ApiClient.deserialize(ackResponse.body, "", LightStateResponse.class);
												if(ackListener!=null){
													ackListener.onAckReceived(ackdeserializedResponse, 0, ackResponse.headers, errorResponse);
												}
											} catch (ApiException e) {
												throw e;
											}
										} else {
											// Handle unsuccessful response for ACK scenario
											if(ackListener!=null) ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
						}
						else if(response.statusCode == 200){
							// Handle success response for ACK scenario
							try {
								// Reached for a 200 when ack was TRUE or null.
								LightStateResponse deserializedResponse =(LightStateResponse)ApiClient.deserialize(response.body, "", LightStateResponse.class);

								if(ackListener!=null){
									ackListener.onAckReceived(deserializedResponse, 0, response.headers, errorResponse);
								}
							} catch (ApiException e) {
								throw e;
							}
						}
					} else {
						// Handle unsuccessful response for request sent scenario
						if(requestSentListener != null ) requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
					}
				}
			});

		} catch (ApiException ex) {
			throw ex;
		}
	}
	/**
	 * Sets RGB.
	 * 
	 * @param tenant_id
	 *            The tenant identifier
	 * @param site_id
	 *            The site identifier
	 * @param mesh_id
	 *            The mesh identifier
	 * @param device_id
	 *            The device identifier
	 * @param CsrmeshApplicationCode
	 *            Application code sent as a request header
	 * @param multiple
	 *            Value of the "multiple" query parameter
	 * @param repeats
	 *            Value of the "repeats" query parameter
	 * @param ack
	 *            Whether an acknowledgement is expected
	 * @param body
	 *            Set rgb request body
	 * 
	 * @throws ApiException
	 *             if fails to make API call
	 */
	public int setRgb(String tenant_id, String site_id, String mesh_id, String device_id, String CsrmeshApplicationCode, Integer multiple, Integer repeats, Boolean ack, LightSetRgbRequest body, final RequestSentListener requestSentListener, final LightStateAckListener ackListener) {
		// create path and map variables
		final ApiClient apiClient = ApiClient.getInstance();
		String cncbaseUrl = UrlConfig.getCncUrl();
		String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_rgb".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenant_id.toString())).replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(site_id.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(mesh_id.toString())).replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(device_id.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());
		// A null ack leaves the parameter out of the query. TRUE and FALSE are sent as "true" and
		// "false".
		if (ack != null && !"null".equals(ack.toString())) queryParams.put("ack", ack.toString());

		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		final String localVarAccept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

		final boolean localVarAcknowledged = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
		final boolean isAckParamSpecified = (queryParams.get("ack") == null? false:true);
		final Boolean isMultiTargetCall = (multiple != null && multiple > 1) ? true : false;

		headerParams.put("Accept", localVarAccept);
		try {

			return apiClient.invokeApi(cncbaseUrl, localVarPath, "POST", queryParams, body, headerParams, localVarContentType, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(ApiClient.ApiResponse response) {
					// handle the response
					final ErrorResponse errorResponse;
					if(response.errorBody !=null)
						errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					else
						errorResponse = null;

					if (response.statusCode == 200 || response.statusCode == 202) {
						// Only ack = FALSE reaches this branch. A 200 or 202 is then reported to
						// requestSentListener with status 0.
						if(isAckParamSpecified && !localVarAcknowledged){
							// Acknowledgement not requested: only report that the request was sent
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
						}
						else if(response.statusCode == 202){
							// Handle success response for request sent scenario
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
							try{
								// The acknowledgement request uses the same headerParams, so it
								// also carries CsrmeshApplicationCode and the Accept media type.
								final ResponseLink responseLink = (ResponseLink)ApiClient.deserialize(response.body, "", ResponseLink.class);
								// Send ACK sender process
								AckRequestSender.getInstance().sendAckRequest(apiClient, cncbaseUrl, localVarContentType, headerParams, isMultiTargetCall, responseLink, response.headers, new ApiClient.ApiCallback() {
									@Override
									public void onResponse(final ApiClient.ApiResponse ackResponse) {
										if(ackResponse.statusCode == 200) {
											try {
												LightStateResponse ackdeserializedResponse = (LightStateResponse)ApiClient.deserialize(ackResponse.body, "", LightStateResponse.class);
												if(ackListener!=null){
													ackListener.onAckReceived(ackdeserializedResponse, 0, ackResponse.headers, errorResponse);
												}
											} catch (ApiException e) {
												throw e;
											}
										} else {
											// Handle unsuccessful response for ACK scenario
											if(ackListener!=null) ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
						}
						else if(response.statusCode == 200){
							// Handle success response for ACK scenario
							try {
								LightStateResponse deserializedResponse =(LightStateResponse)ApiClient.deserialize(response.body, "", LightStateResponse.class);
								if(ackListener!=null){
									ackListener.onAckReceived(deserializedResponse, 0, response.headers, errorResponse);
								}
							} catch (ApiException e) {
								throw e;
							}
						}
					} else {
						// Handle unsuccessful response for request sent scenario
						if(requestSentListener != null ) requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
					}
				}
			});
		} catch (ApiException ex) {
			throw ex;
		}
	}
	/**
	 * Sets white.
	 * 
	 * @param tenant_id
	 *            The tenant identifier
	 * @param site_id
	 *            The site identifier
	 * @param mesh_id
	 *            The mesh identifier
	 * @param device_id
	 *            The device identifier
	 * @param CsrmeshApplicationCode
	 *            Application code sent as a request header
	 * @param multiple
	 *            Value of the "multiple" query parameter
	 * @param repeats
	 *            Value of the "repeats" query parameter
	 * @param ack
	 *            Whether an acknowledgement is expected
	 * @param body
	 *            Set white request body
	 * 
	 * @throws ApiException
	 *             if fails to make API call
	 */
	public int setWhite(String tenant_id, String site_id, String mesh_id, String device_id, String CsrmeshApplicationCode, Integer multiple, Integer repeats, Boolean ack, LightSetWhiteRequest body, final RequestSentListener requestSentListener, final LightWhiteAckListener ackListener)  {
		// create path and map variables
		final ApiClient apiClient = ApiClient.getInstance();
		String cncbaseUrl = UrlConfig.getCncUrl();
		String localVarPath = "/tenants/{tenant_id}/sites/{site_id}/meshes/{mesh_id}/devices/{device_id}/models/light/messages/set_white".replaceAll("\\{format\\}", "json").replaceAll("\\{" + "tenant_id" + "\\}", apiClient.escapeString(tenant_id.toString())).replaceAll("\\{" + "site_id" + "\\}", apiClient.escapeString(site_id.toString())).replaceAll("\\{" + "mesh_id" + "\\}", apiClient.escapeString(mesh_id.toString())).replaceAll("\\{" + "device_id" + "\\}", apiClient.escapeString(device_id.toString()));

		// query params
		Map<String, String> queryParams = new HashMap<String, String>();
		Map<String, String> headerParams = new HashMap<String, String>();

		if (multiple != null && !"null".equals(multiple.toString())) queryParams.put("multiple", multiple.toString());
		if (repeats != null && !"null".equals(repeats.toString())) queryParams.put("repeats", repeats.toString());
		// With ack = FALSE, a 200 or 202 is reported only to requestSentListener, and
		// LightWhiteAckListener is not called.
		if (ack != null && !"null".equals(ack.toString())) queryParams.put("ack", ack.toString());

		headerParams.put("CsrmeshApplicationCode", CsrmeshApplicationCode);

		final String localVarAccept = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");
		final String localVarContentType = "{mediaType=application/vnd.csrmesh.vd07r24+json}".replaceAll("mediaType=", "").replaceAll("\\{", "").replaceAll("\\}", "");

		final boolean localVarAcknowledged = (queryParams != null && queryParams.get("ack") != null && queryParams.get("ack").equals("true"));
		// isAckParamSpecified is true for both TRUE and FALSE. localVarAcknowledged is true only
		// for TRUE.
		final boolean isAckParamSpecified = (queryParams.get("ack") == null? false:true);
		final Boolean isMultiTargetCall = (multiple != null && multiple > 1) ? true : false;

		headerParams.put("Accept", localVarAccept);
		try {
			return apiClient.invokeApi(cncbaseUrl, localVarPath, "POST", queryParams, body, headerParams, localVarContentType, new ApiClient.ApiCallback() {
				@Override
				public void onResponse(ApiClient.ApiResponse response) {
					// handle the response
					final ErrorResponse errorResponse;
					if(response.errorBody !=null)
						errorResponse = (ErrorResponse) ApiClient.deserialize(response.errorBody, "ErrorResponse", ErrorResponse.class);
					else
						errorResponse = null;

					if (response.statusCode == 200 || response.statusCode == 202) {
						// Only ack = FALSE reaches this branch, so no white values are read from
						// the body.
						if(isAckParamSpecified && !localVarAcknowledged){
							// Acknowledgement not requested: only report that the request was sent
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
						}
						else if(response.statusCode == 202){
							// Handle success response for request sent scenario
							if(requestSentListener != null ) requestSentListener.onRequestSent(0, response.headers, errorResponse);
							try{
								final ResponseLink responseLink = (ResponseLink)ApiClient.deserialize(response.body, "", ResponseLink.class);
								// Send ACK sender process
								AckRequestSender.getInstance().sendAckRequest(apiClient, cncbaseUrl, localVarContentType, headerParams, isMultiTargetCall, responseLink, response.headers, new ApiClient.ApiCallback() {
									@Override
									public void onResponse(final ApiClient.ApiResponse ackResponse) {
										if(ackResponse.statusCode == 200) {
											try {
												// Acknowledgement replies for set_white are read as
												// LightWhiteResponse, not LightStateResponse, to
												// match the listener type.
												LightWhiteResponse ackdeserializedResponse = (LightWhiteResponse)ApiClient.deserialize(ackResponse.body, "", LightWhiteResponse.class);
												if(ackListener!=null){
													ackListener.onAckReceived(ackdeserializedResponse, 0, ackResponse.headers, errorResponse);
												}
											} catch (ApiException e) {
												throw e;
											}
										} else {
											// Handle unsuccessful response for ACK scenario
											if(ackListener!=null) ackListener.onAckReceived(null, ackResponse.statusCode, ackResponse.headers, errorResponse);
										}
									}
								});
							} catch (ApiException e) {
								throw e;
							}
						}
						else if(response.statusCode == 200){
							// Handle success response for ACK scenario
							try {
								// A 200 on the first request carries the white values directly.
								// requestSentListener is not called.
								LightWhiteResponse deserializedResponse =(LightWhiteResponse)ApiClient.deserialize(response.body, "", LightWhiteResponse.class);
								if(ackListener!=null){
									ackListener.onAckReceived(deserializedResponse, 0, response.headers, errorResponse);
								}
							} catch (ApiException e) {
								throw e;
							}
						}
					} else {
						// Handle unsuccessful response for request sent scenario
						if(requestSentListener != null ) requestSentListener.onRequestSent(response.statusCode, response.headers, errorResponse);
					}
				}
			});
		} catch (ApiException ex) {
			// Rethrown unchanged to the caller of setWhite. No listener is called.
			throw ex;
		}
	}
}
