package com.calterex.internal.mesh.client.api;

import com.calterex.internal.mesh.client.http.ApiClient;
import com.calterex.internal.mesh.client.api.endpoint.UrlConfig;
import com.calterex.internal.mesh.client.api.model.CreateSiteAckListener;
import com.calterex.internal.mesh.client.api.model.CreateSiteRequest;
import com.calterex.internal.mesh.client.api.model.CreateSiteResponse;
import com.calterex.internal.mesh.client.api.model.CreateTenantAckListener;
import com.calterex.internal.mesh.client.api.model.CreateTenantRequest;
import com.calterex.internal.mesh.client.api.model.CreateTenantResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetSitesAckListener;
import com.calterex.internal.mesh.client.api.model.GetSitesResponse;
import com.calterex.internal.mesh.client.api.model.GetTenantsAckListener;
import com.calterex.internal.mesh.client.api.model.GetTenantsResponse;
import com.calterex.internal.mesh.client.api.model.RequestCompletedListener;
import com.calterex.internal.mesh.client.api.model.SiteInfoCallback;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfoCallback;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponse;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method follows one pattern. It builds the path, query and header maps, then hands them to
 * ApiClient.invokeApi with a callback. That callback maps the HTTP status to the listener's code
 * argument: 0 for success, otherwise the raw status.
 */
public class TenantSiteApi {
  /**
   * Client API to retrieve a list of tenant records.
   * @param applicationCode application code sent in the CsrmeshApplicationCode header (required)
   * @param queryType criteria type for the search (optional)
   * @param pattern a value whose semantics is determined by the query type (optional)
   * @param state tenant state filter (optional)
   * @param pageSize specifies the page size (optional)
   * @param page specifies the page that caller is interested in (optional)
   * @param maximum specifies the maximum number of records that caller wants returned (optional)
   * @param listener the listener for response
   */
  public int getTenants (String applicationCode, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, final GetTenantsAckListener listener) {
    // A client instance and the base URL are fetched on every call, so a change to the configured
    // URL applies to the next request.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants".replaceAll("\\{format\\}","json");
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        // Optional filters are left out of the query when they are null or when their text is
        // exactly "null". For example, state = "null" sends no state parameter at all, and
        // pageSize = 20 sends page_size=20.
        if (queryType != null && !"null".equals(queryType.toString()))
        queryParams.put("query_type", queryType.toString());
        if (pattern != null && !"null".equals(pattern.toString()))
        queryParams.put("pattern", pattern.toString());
        if (state != null && !"null".equals(state.toString()))
        queryParams.put("state", state.toString());
        if (pageSize != null && !"null".equals(pageSize.toString()))
        queryParams.put("page_size", pageSize.toString());
        if (page != null && !"null".equals(page.toString()))
        queryParams.put("page", page.toString());
        if (maximum != null && !"null".equals(maximum.toString()))
        queryParams.put("maximum", maximum.toString());

        // The template string is stripped of "mediaType=", "{" and "}". This leaves an Accept
        // value of application/vnd.csrmesh.config.v1+json. All methods here use the same value,
        // and methods that send a body use it as the content type too.
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

// The int returned here is whatever invokeApi returns. The response itself arrives later through
// the callback, not through this return value.
return apiClient.invokeApi(baseUrl, path, "GET", queryParams , null, headerParams, "",new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			// The error body is deserialised before the status is checked. If present, it is
			// passed to the listener on both the success and failure paths.
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			// Only 200, 201, 202 and 204 count as success. Any other status, including other 2xx
			// codes, goes to the failure branch.
			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					// An empty body, as a 204 would send, yields a null result object rather than
					// a deserialisation attempt. Listeners must accept null on success.
					GetTenantsResponse obj = (response.body.length() > 0) ? (GetTenantsResponse) ApiClient.deserialize(
										response.body, "", GetTenantsResponse.class) : null;
					// With a null listener the response is still received and parsed, and then
					// dropped.
					if (listener != null) {
							// On success the listener gets 0 as its code, not the HTTP status. A
							// caller therefore cannot tell a 200 from a 204 through this argument.
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					// The deserialisation exception is rethrown unchanged. It leaves onResponse
					// without the listener being called.
					throw e;
				}
			} else {
								if (listener != null) {
									// On failure the listener receives no result object, the HTTP
									// status as its code, and whatever error body was parsed.
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to create a tenant
   * @param applicationCode Application code with which tenant is created (required)
   * @param body The tenant info to create (required)
   * @param listener the listener for response
   */
  public int createTenant (String applicationCode, CreateTenantRequest body, final CreateTenantAckListener listener) {
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants".replaceAll("\\{format\\}","json");
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        // Content type and Accept are built from the same template, so request and response use
        // the same media type.
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

// createTenant posts a CreateTenantRequest to the collection path /tenants, with no id in the
// path.
return apiClient.invokeApi(baseUrl, path, "POST", queryParams , body, headerParams, contentType,new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					CreateTenantResponse obj = (response.body.length() > 0) ? (CreateTenantResponse) ApiClient.deserialize(
										response.body, "", CreateTenantResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to get a tenant
   * @param applicationCode Application code with which tenant is associated (required)
   * @param tenantId id of the tenant to get (required)
   * @param listener the listener for response
   */
  public int getTenant (String applicationCode, String tenantId, final TenantInfoCallback listener) {
    // tenantId must be non-null. Building the path calls toString() on it, which throws
    // NullPointerException before any request is made. The id is passed through escapeString
    // before it replaces {tenant_id}.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        // A GET sends no body, so no content type is set, and an empty string is passed to
        // invokeApi in its place.
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

return apiClient.invokeApi(baseUrl, path, "GET", queryParams , null, headerParams, "",new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					// An empty body on success yields a null TenantInfoResponse for the listener.
					TenantInfoResponse obj = (response.body.length() > 0) ? (TenantInfoResponse) ApiClient.deserialize(
										response.body, "", TenantInfoResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to update a tenant
   * @param applicationCode Application code with which tenant is associated (required)
   * @param tenantId id of the tenant to modify with the new tenant info (required)
   * @param body The tenant info to update (required)
   * @param listener the listener for response
   */
  public int updateTenant (String applicationCode, String tenantId, CreateTenantRequest body, final CreateTenantAckListener listener) {
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

// updateTenant also uses POST and the same CreateTenantRequest type, but targets
// /tenants/{tenant_id}. The listener type matches createTenant, so both report a
// CreateTenantResponse.
return apiClient.invokeApi(baseUrl, path, "POST", queryParams , body, headerParams, contentType,new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					CreateTenantResponse obj = (response.body.length() > 0) ? (CreateTenantResponse) ApiClient.deserialize(
										response.body, "", CreateTenantResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to delete a tenant
   * @param applicationCode Application code with which tenant is associated (required)
   * @param tenantId id of the tenant to delete (required)
   * @param listener the listener for response
   */
  public int deleteTenant (String applicationCode, String tenantId, final RequestCompletedListener listener) {
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

// DELETE sends no body and no content type. The listener gets only a code, headers and the error
// body, never a result object.
return apiClient.invokeApi(baseUrl, path, "DELETE", queryParams , null, headerParams, "",new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				if (listener != null) {
					// Success is reported as code 0, matching the other methods. Any status
					// outside 200, 201, 202 and 204 is passed through as is.
					listener.onRequestCompleted(0,
									response.headers, errorBody);
				}} else {
								if (listener != null) {
									listener.onRequestCompleted(
											response.statusCode,
											response.headers, errorBody);}
								}
  	  }

   });

  }

  /**
   * Client API to patch a tenant
   * @param applicationCode Application code with which tenant is associated (required)
   * @param tenantId id of the tenant to patch (required)
   * @param body The tenant info to patch (required)
   * @param listener the listener for response
   */
  public int patchTenant (String applicationCode, String tenantId, UpdateTenantInfoRequest body, final TenantInfoCallback listener) {
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

// PATCH sends an UpdateTenantInfoRequest, a different type from the one used by updateTenant. The
// listener is a TenantInfoCallback, so it receives a TenantInfoResponse as getTenant does.
return apiClient.invokeApi(baseUrl, path, "PATCH", queryParams , body, headerParams, contentType,new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					TenantInfoResponse obj = (response.body.length() > 0) ? (TenantInfoResponse) ApiClient.deserialize(
										response.body, "", TenantInfoResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to retrieve a list of site records belonging to this tenant
   * @param applicationCode application code sent in the CsrmeshApplicationCode header (required)
   * @param tenantId id of the tenant (required)
   * @param queryType criteria type for the search (optional)
   * @param pattern a value whose semantics is determined by the query type (optional)
   * @param state site state filter (optional)
   * @param pageSize specifies the page size (optional)
   * @param page specifies the page that caller is interested in (optional)
   * @param maximum specifies the maximum number of records that caller wants returned (optional)
   * @param listener the listener for response
   */
  public int getTenantSites (String applicationCode, String tenantId, String queryType, String pattern, String state, Integer pageSize, Integer page, Integer maximum, final GetSitesAckListener listener) {
    // tenantId must be non-null, for the same toString() reason as in getTenant. The sites list is
    // scoped under that tenant's path.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString()));
        // query params
        Map<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        // These filters follow the same rule as getTenants. A null value or the text "null" leaves
        // the parameter out.
        if (queryType != null && !"null".equals(queryType.toString()))
        queryParams.put("query_type", queryType.toString());
        if (pattern != null && !"null".equals(pattern.toString()))
        queryParams.put("pattern", pattern.toString());
        if (state != null && !"null".equals(state.toString()))
        queryParams.put("state", state.toString());
        if (pageSize != null && !"null".equals(pageSize.toString()))
        queryParams.put("page_size", pageSize.toString());
        if (page != null && !"null".equals(page.toString()))
        queryParams.put("page", page.toString());
        if (maximum != null && !"null".equals(maximum.toString()))
        queryParams.put("maximum", maximum.toString());

        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

return apiClient.invokeApi(baseUrl, path, "GET", queryParams , null, headerParams, "",new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					// An empty body on success gives the listener a null GetSitesResponse.
					GetSitesResponse obj = (response.body.length() > 0) ? (GetSitesResponse) ApiClient.deserialize(
										response.body, "", GetSitesResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to create a site
   * @param applicationCode application code sent in the CsrmeshApplicationCode header (required)
   * @param tenantId id of the tenant under which site is created (required)
   * @param body The site info to create (required)
   * @param listener the listener for response
   */
  public int createTenantSite (String applicationCode, String tenantId, CreateSiteRequest body, final CreateSiteAckListener listener) {
    // The site is created under /tenants/{tenant_id}/sites. tenantId must be non-null.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

return apiClient.invokeApi(baseUrl, path, "POST", queryParams , body, headerParams, contentType,new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					CreateSiteResponse obj = (response.body.length() > 0) ? (CreateSiteResponse) ApiClient.deserialize(
										response.body, "", CreateSiteResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to get a site object
   * @param applicationCode application code sent in the CsrmeshApplicationCode header (required)
   * @param tenantId id of the tenant under which site is created (required)
   * @param siteId id of the site (required)
   * @param listener the listener for response
   */
  public int getTenantSite (String applicationCode, String tenantId, String siteId, final SiteInfoCallback listener) {
    // Both tenantId and siteId must be non-null, since each is converted with toString() and
    // escaped before substitution. {tenant_id} is replaced first, then {site_id}.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiClient.escapeString(siteId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        // GET carries only the application code and Accept headers, with an empty content type.
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

return apiClient.invokeApi(baseUrl, path, "GET", queryParams , null, headerParams, "",new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					SiteInfoResponse obj = (response.body.length() > 0) ? (SiteInfoResponse) ApiClient.deserialize(
										response.body, "", SiteInfoResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to update a site
   * @param applicationCode application code sent in the CsrmeshApplicationCode header (required)
   * @param tenantId Id of the tenant under which site is created (required)
   * @param siteId Id of the site (required)
   * @param body Site info (required)
   * @param listener the listener for response
   */
  public int updateTenantSite (String applicationCode, String tenantId, String siteId, CreateSiteRequest body, final CreateSiteAckListener listener) {
    // tenantId and siteId must both be non-null for the path to be built.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiClient.escapeString(siteId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

// updateTenantSite uses POST with a CreateSiteRequest, like createTenantSite, but targets the
// site's own path. The listener receives a CreateSiteResponse.
return apiClient.invokeApi(baseUrl, path, "POST", queryParams , body, headerParams, contentType,new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					CreateSiteResponse obj = (response.body.length() > 0) ? (CreateSiteResponse) ApiClient.deserialize(
										response.body, "", CreateSiteResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

  /**
   * Client API to delete a site
   * @param applicationCode application code sent in the CsrmeshApplicationCode header (required)
   * @param tenantId id of the tenant under which site is created (required)
   * @param siteId id of the site (required)
   * @param listener the listener for response
   */
  public int deleteTenantSite (String applicationCode, String tenantId, String siteId, final RequestCompletedListener listener) {
    // tenantId and siteId must both be non-null. Their escaped values replace the two path tokens.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiClient.escapeString(siteId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));

// As with deleteTenant, no body or content type is sent, and only a code is reported.
return apiClient.invokeApi(baseUrl, path, "DELETE", queryParams , null, headerParams, "",new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				if (listener != null) {
					// Success gives code 0. Other statuses are reported unchanged.
					listener.onRequestCompleted(0,
									response.headers, errorBody);
				}} else {
								if (listener != null) {
									listener.onRequestCompleted(
											response.statusCode,
											response.headers, errorBody);}
								}
  	  }

   });

  }

  /**
   * Client API to patch a site
   * @param applicationCode application code sent in the CsrmeshApplicationCode header (required)
   * @param tenantId id of the tenant under which site is created (required)
   * @param siteId id of the site (required)
   * @param body Site info to merge into the existing site info (required)
   * @param listener the listener for response
   */
  public int patchTenantSite (String applicationCode, String tenantId, String siteId, UpdateSiteInfoRequest body, final SiteInfoCallback listener) {
    // tenantId and siteId must both be non-null for the path to be built.
    ApiClient apiClient = ApiClient.getInstance();
    String baseUrl = UrlConfig.getConfigUrl();
    
        // create path and map variables
        String path = "/tenants/{tenant_id}/sites/{site_id}".replaceAll("\\{format\\}","json").replaceAll("\\{" + "tenant_id" + "\\}",apiClient.escapeString(tenantId.toString())).replaceAll("\\{" + "site_id" + "\\}",apiClient.escapeString(siteId.toString()));
        // query params
        HashMap<String, String> queryParams = new HashMap<String, String>();
        // header params
        Map<String, String> headerParams = new HashMap<String, String>();
        headerParams.put("CsrmeshApplicationCode", applicationCode);headerParams.put("Accept", "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}",""));String contentType = "{mediaType=application/vnd.csrmesh.config.v1+json}".replaceAll("mediaType=","").replaceAll("\\{","").replaceAll("\\}","");

// PATCH sends an UpdateSiteInfoRequest. The listener is a SiteInfoCallback, so it gets the same
// SiteInfoResponse type as getTenantSite.
return apiClient.invokeApi(baseUrl, path, "PATCH", queryParams , body, headerParams, contentType,new ApiClient.ApiCallback() {
  	  @Override
  	  public void onResponse(ApiClient.ApiResponse response) {
			ErrorResponse errorBody = (response.errorBody != null) ? (ErrorResponse) ApiClient.deserialize(
										response.errorBody, "ErrorResponse",
										ErrorResponse.class) : null;

			if (response.statusCode == 200 || response.statusCode == 201
			|| response.statusCode == 202 || response.statusCode == 204) {
				try {
					// An empty success body, such as a 204, gives the listener a null
					// SiteInfoResponse.
					SiteInfoResponse obj = (response.body.length() > 0) ? (SiteInfoResponse) ApiClient.deserialize(
										response.body, "", SiteInfoResponse.class) : null;
					if (listener != null) {
							listener.onAckReceived(obj, 0,
									response.headers,
									errorBody);
					}
				} catch (ApiException e) {
					throw e;
				}
			} else {
								if (listener != null) {
									listener.onAckReceived(null,
											response.statusCode,
											response.headers, errorBody);
								}}
  	  }

   });

  }

}
