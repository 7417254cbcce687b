package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.csrmesh2.data.Site;
import com.calterex.csrmesh2.data.SiteInfo;
import com.calterex.csrmesh2.data.Tenant;
import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.TenantSiteApi;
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
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;
import com.calterex.internal.mesh.client.api.model.SiteInfoResponse;
import com.calterex.internal.mesh.client.api.model.TenantInfoCallback;
import com.calterex.internal.mesh.client.api.model.TenantInfoResponse;
import com.calterex.internal.mesh.client.api.model.UpdateSiteInfoRequest;
import com.calterex.internal.mesh.client.api.model.UpdateTenantInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The Config Cloud API is exposed as a static java class in the Platform API. It
 * allows an Application Key Holder to perform provisioning of Tenants and Sites
 * in the CSRmesh Cloud.
 * <p>
 * A Tenant is identified by a unique Tenant ID. A Site is identified by a Site ID
 * and holds a list of meshes with their gateways.
 * <p>
 * The API functions are executed by sending requests to the cloud and return a
 * mesh request ID. The acks are received via listeners and forwarded as
 * <code>Message</code>s to the handler of the <code>MeshService</code>. The
 * <code>Message.Data</code> contains the mesh_request_id with the key
 * <code>MESHREQUESTID</code> that is used to match the response to a given
 * request. If the request was successful, it also contains the HTTP status code
 * with the key <code>CLOUDSTATUSCODE</code> and the data related to the
 * operation. If the request failed, message 228 is sent with the request id
 * (<code>MESHREQUESTID</code>), the message that was expected
 * (<code>EXPECTEDMESSAGE</code>) and the error code (<code>ERRORCODE</code>).
 */
public class ConfigCloudApi {
    /**
     * Simple access to the CSRmesh Cloud REST API via the TenantSiteApi Base.
     */
    private static final TenantSiteApi cloudClient = new TenantSiteApi();
    /**
     * Request body used to create or replace a Tenant.
     */
    private static final CreateTenantRequest createTenantRequest = new CreateTenantRequest();
    /**
     * Request body used to update a Tenant.
     */
    private static final UpdateTenantInfoRequest updateTenantRequest = new UpdateTenantInfoRequest();
    /**
     * Request body used to create or replace a Site.
     */
    private static final CreateSiteRequest createSiteRequest = new CreateSiteRequest();
    /**
     * Request body used to update a Site.
     */
    private static final UpdateSiteInfoRequest updateSiteRequest = new UpdateSiteInfoRequest();
    /**
     * Enumeration of Tenant States.
     */
    public enum TenantState {
        /**
         * The declaration order of these constants must match CreateTenantRequest.TenantState and
         * UpdateTenantInfoRequest.TenantState, because requests are built by indexing those enums
         * with ordinal(). For example, INACTIVE has ordinal 1 and selects the second constant
         * there. The names must also equal the upper-cased state strings the cloud returns, since
         * responses are parsed with valueOf.
         */
        ACTIVE,
        INACTIVE,
        DELETED
    }
    /**
     * Enumeration of Site States.
     */
    public enum SiteState {
        /**
         * The declaration order must match CreateSiteRequest.SiteState and
         * UpdateSiteInfoRequest.SiteState, which are indexed with ordinal(). The names must equal
         * the upper-cased site states in responses, which are parsed with valueOf.
         */
        ACTIVE,
        INACTIVE,
        DELETED
    }
    /**
     * Enumeration of Query Types to perform the search on the cloud.
     */
    public enum QueryType {
        /**
         * Retrieve all Tenants or Sites, limited by the maximum results.
         */
        FIND_ALL,
        /**
         * Retrieve the Tenants or Sites that match a search string, limited by the
         * maximum results.
         */
        QUERY_BY_NAME
    }
    /**
     * Returns the list of Tenants in the cloud. Relates to customized queries to a
     * tenant on the Cloud. The following queries can be performed:<br>
     * <li>a query to match a substring per name (e.g., abc, abcdef)
     * <li>a query to match a state (active, deleted, inactive)
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 500</code><br>
     * <code>msg.data</code> : Tenant array is located in <code>msg.data</code>
     * object with the key <code>TENANTLIST</code> <code>mesh_request_id</code>
     * will be there with key <code>MESHREQUESTID</code> <code>cloud_status_code
     * </code> will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param queryType       The query parameter: find_all or query_by_name.
     * @param tenantsByName   The search string if queryType is QUERY_BY_NAME.
     * @param tenantsByState  The value can be used to query active,inactive or
     *                        deleted tenants.
     * @param page            The page number of tenants required.
     * @param pageSize        The number of tenants per page required.
     * @param maximum_results The maximum number of results to return.
     * @return mesh request ID - positive value to identify the request
     */
    public static int getTenants(QueryType queryType, final String tenantsByName, TenantState tenantsByState,
                                 final Integer page, final Integer pageSize, final Integer maximum_results) {
        MeshService.getInstance().checkRestParams();
        try {
            String queryTypeString;
            // Any value other than FIND_ALL, including null, is sent as query_by_name. The search
            // string in tenantsByName only applies in that mode.
            if (queryType == QueryType.FIND_ALL) {
                queryTypeString = "find_all";
            } else {
                queryTypeString = "query_by_name";
            }
            // The state filter is sent as the constant name from toString(), e.g. ACTIVE. A null
            // tenantsByState throws NullPointerException here, before the request leaves. The
            // returned id is the mesh_request_id later passed to the listener, so callers keep it
            // to match the ack.
            return cloudClient.getTenants(MeshService.getInstance().getApplicationCode(), queryTypeString,
                    tenantsByName, tenantsByState.toString(), page, pageSize, maximum_results,
                    new GetTenantsAckListener() {

                        @Override
                        public void onAckReceived(GetTenantsResponse event_data, int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            // A non-null event_data counts as success whatever cloud_status_code
                            // holds. A null body, with or without error_response, is reported as
                            // message 228.
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                // The array is sized from the returned list, so an empty result
                                // still posts a zero-length TENANTLIST rather than leaving the key
                                // out.
                                Tenant[] temp = new Tenant[event_data.getTenants().size()];
                                for (int counter = 0; counter < temp.length; counter++) {
                                    TenantInfoResponse temptenant = event_data.getTenants().get(counter);
                                    // The cloud state is upper-cased before valueOf, so "inactive"
                                    // becomes INACTIVE. A state outside the enum throws
                                    // IllegalArgumentException and a null state throws
                                    // NullPointerException. Either way the exception leaves the
                                    // listener and nothing is posted.
                                    temp[counter] = new Tenant(temptenant.getName(), temptenant.getTenantId(),
                                            TenantState.valueOf(temptenant.getState().toUpperCase()));
                                }
                                b.putParcelableArray("TENANTLIST", temp);

                                // Paging fields are added only when the response has them.
                                // Bundle.getInt returns 0 for a missing key, so receivers need
                                // containsKey to tell an absent value from zero.
                                if (event_data.getPage() != null) {
                                    b.putInt("PAGENO", event_data.getPage());
                                }
                                if (event_data.getPageSize() != null) {
                                    b.putInt("PAGESIZE", event_data.getPageSize());
                                }
                                if (event_data.getMaximumResults() != null) {
                                    b.putInt("MAXRESULTS", event_data.getMaximumResults());
                                }
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                // obtainMessage binds the message to the MeshService handler, so
                                // sendToTarget delivers it on that handler's thread.
                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(500);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {

                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                // EXPECTEDMESSAGE tells the receiver of 228 which ack, here 500,
                                // this failure stands in for.
                                b.putInt("EXPECTEDMESSAGE", 500);

                                // Default error
                                if (error_response != null) {
                                    // If error_response is present but has no status code,
                                    // ERRORCODE is left out entirely. 520 is used only when there
                                    // is no error_response at all.
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            // CloudApiException is thrown without a throws clause, so it is unchecked. When the
            // request cannot be issued, the caller gets this exception instead of a request id.
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Create a Tenant on the Cloud and send an ack received to the application key
     * holder.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 501</code><br>
     * <code>msg.data</code> : Tenant UUID data is located in <code>msg.data</code>
     * object with the key <code>TENANTID</code> <code>mesh_request_id</code> will
     * be there with key <code>MESHREQUESTID</code> <code>cloud_status_code</code>
     * will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_name  holds the name allocated to a tenant.
     * @param tenant_state can be Active or Inactive.
     * @return mesh request ID - positive value to identify the request
     */
    public static int createTenant(String tenant_name, TenantState tenant_state) {
        MeshService.getInstance().checkRestParams();
        // DELETED is rejected before the shared request is modified, so a rejected call leaves
        // that request's previous name and state untouched.
        if (tenant_state == TenantState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        } else {
            // createTenantRequest is one static instance, shared with the three-argument
            // createTenant. Every call overwrites both name and state before sending.
            createTenantRequest.setName(tenant_name);
            // This maps by ordinal and relies on both enums declaring ACTIVE, INACTIVE, DELETED in
            // the same order.
            createTenantRequest.setState(CreateTenantRequest.TenantState.values()[tenant_state.ordinal()]);
            try {
                return cloudClient.createTenant(MeshService.getInstance().getApplicationCode(), createTenantRequest,
                        new CreateTenantAckListener() {
                            @Override
                            public void onAckReceived(CreateTenantResponse event_data, int cloud_status_code,
                                                      int mesh_request_id, ErrorResponse error_response) {
                                if (event_data != null) {
                                    Bundle b = new Bundle();
                                    // Only the new tenant id is reported. The name and state that
                                    // were sent are not echoed in the message.
                                    b.putString("TENANTID", event_data.getTenantId());
                                    b.putInt("MESHREQUESTID", mesh_request_id);
                                    b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                    Message msg = MeshService.getInstance().getMessageHandler()
                                            .obtainMessage(501);
                                    msg.setData(b);
                                    msg.sendToTarget();

                                } else {
                                    Bundle b = new Bundle();
                                    b.putInt("MESHREQUESTID", mesh_request_id);
                                    b.putInt("EXPECTEDMESSAGE", 501);

                                    // Default error
                                    if (error_response != null) {
                                        if (error_response.getStatusCode() != null) {
                                            b.putInt("ERRORCODE", error_response.getStatusCode());
                                        }
                                    } else {
                                        b.putInt("ERRORCODE", 520);
                                    }
                                    Message msg = MeshService.getInstance().getMessageHandler()
                                            .obtainMessage(228);
                                    msg.setData(b);
                                    msg.sendToTarget();
                                }
                            }
                        });
            } catch (ApiException e) {
                throw new CloudApiException(e.getMessage());
            }
        }
    }
    /**
     * Requests the Tenant that matches the given tenant id.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 502</code><br>
     * <code>msg.data</code> : Tenant object is located in <code>msg.data</code>
     * object with the key <code>TENANTOBJECT</code> <code>mesh_request_id</code>
     * will be there with key <code>MESHREQUESTID</code> <code>cloud_status_code
     * </code> will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id the identifier of the tenant.
     * @return mesh request ID - positive value to identify the request
     */
    public static int getTenantInfo(String tenant_id) {
        MeshService.getInstance().checkRestParams();
        try {
            return cloudClient.getTenant(MeshService.getInstance().getApplicationCode(), tenant_id,
                    new TenantInfoCallback() {

                        @Override
                        public void onAckReceived(TenantInfoResponse event_data, int cloud_status_code,
                                                  int mesh_request_id, ErrorResponse error_response) {
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                // This builds a single Tenant with the same upper-case valueOf
                                // rule as getTenants. A null or unknown state throws inside the
                                // listener.
                                b.putParcelable("TENANTOBJECT", new Tenant(event_data.getName(), event_data.getTenantId(),
                                        TenantState.valueOf(event_data.getState().toUpperCase())));
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(502);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {
                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 502);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }
                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Modifies a Tenant, both attributes, name and state.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 501</code><br>
     * <code>msg.data</code> : Tenant UUID object is located in
     * <code>msg.data</code> object with the key <code>TENANTID</code>
     * <code>mesh_request_id</code> will be there with key
     * <code>MESHREQUESTID</code> <code>cloud_status_code</code> will be there with
     * key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id    The identifier of the Tenant to modify.
     * @param tenant_name  holds the name allocated to a tenant.
     * @param tenant_state can be Active or Inactive.
     * @return mesh request ID - positive value to identify the request
     */
    public static int createTenant(String tenant_id, String tenant_name, TenantState tenant_state) {
        // This overload sends the body to updateTenant for the given tenant_id instead of creating
        // a new tenant. It reuses the shared createTenantRequest.
        MeshService.getInstance().checkRestParams();
        // DELETED is rejected here as in the create overload; removal goes through deleteTenant.
        if (tenant_state == TenantState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        } else {
            createTenantRequest.setName(tenant_name);
            createTenantRequest.setState(CreateTenantRequest.TenantState.values()[tenant_state.ordinal()]);
            try {
                return cloudClient.updateTenant(MeshService.getInstance().getApplicationCode(), tenant_id,
                        createTenantRequest, new CreateTenantAckListener() {

                            @Override
                            public void onAckReceived(CreateTenantResponse event_data, int cloud_status_code,
                                                      int mesh_request_id, ErrorResponse error_response) {
                                if (event_data != null) {
                                    Bundle b = new Bundle();
                                    b.putString("TENANTID", event_data.getTenantId());
                                    b.putInt("MESHREQUESTID", mesh_request_id);
                                    b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                    // This acks with 501, the same what-code as createTenant. A
                                    // handler can tell creation from replacement only by the
                                    // MESHREQUESTID it recorded.
                                    Message msg = MeshService.getInstance().getMessageHandler()
                                            .obtainMessage(501);
                                    msg.setData(b);
                                    msg.sendToTarget();

                                } else {
                                    Bundle b = new Bundle();
                                    b.putInt("MESHREQUESTID", mesh_request_id);
                                    b.putInt("EXPECTEDMESSAGE", 501);

                                    // Default error
                                    if (error_response != null) {
                                        if (error_response.getStatusCode() != null) {
                                            b.putInt("ERRORCODE", error_response.getStatusCode());
                                        }
                                    } else {
                                        b.putInt("ERRORCODE", 520);
                                    }

                                    Message msg = MeshService.getInstance().getMessageHandler()
                                            .obtainMessage(228);
                                    msg.setData(b);
                                    msg.sendToTarget();
                                }
                            }
                        });
            } catch (ApiException e) {
                throw new CloudApiException(e.getMessage());
            }

        }
    }

    /**
     * Deletes the Tenant that matches the TenantId.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 503</code><br>
     * <code>msg.data</code> : the deleted Tenant id is located in
     * <code>msg.data</code> object with the key <code>TENANTID</code>
     * <code>mesh_request_id</code> will be there with key
     * <code>MESHREQUESTID</code> <code>cloud_status_code</code> will be there with
     * key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id The Tenant Identifier to be deleted.
     * @return mesh request ID - positive value to identify the request
     */
    public static int deleteTenant(final String tenant_id) {
        // tenant_id is final because the anonymous listener captures it. The delete response has
        // no body, so the id in the ack comes from the argument.
        MeshService.getInstance().checkRestParams();
        try {
            return cloudClient.deleteTenant(MeshService.getInstance().getApplicationCode(), tenant_id,
                    new RequestCompletedListener() {

                        @Override
                        public void onRequestCompleted(int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {

                            // error_response is never examined. Message 503 is posted for every
                            // completion, CLOUDSTATUSCODE is the only sign of the outcome, and no
                            // 228 is sent for this call.
                            Bundle b = new Bundle();
                            b.putString("TENANTID", tenant_id);
                            b.putInt("MESHREQUESTID", mesh_request_id);
                            b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                            Message msg = MeshService.getInstance().getMessageHandler()
                                    .obtainMessage(503);
                            msg.setData(b);
                            msg.sendToTarget();

                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }

    }
    /**
     * Updates the name and state of a Tenant.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 504</code><br>
     * <code>msg.data</code> : Tenant object is located in <code>msg.data</code>
     * object with the key <code>TENANTOBJECT</code> <code>mesh_request_id</code>
     * will be there with key <code>MESHREQUESTID</code> <code>cloud_status_code
     * </code> will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id    the identifier of the tenant to update.
     * @param tenant_name  the new name of the tenant.
     * @param tenant_state the new state of the tenant.
     * @return mesh request ID - positive value to identify the request
     */
    public static int updateTenant(String tenant_id, final String tenant_name, final TenantState tenant_state) {
        MeshService.getInstance().checkRestParams();
        // updateTenantRequest is a static instance reused across calls, and name and state are
        // overwritten each time.
        updateTenantRequest.setName(tenant_name);
        // Unlike the create paths, DELETED is not rejected here and is passed to the request. A
        // null tenant_state throws NullPointerException at ordinal().
        updateTenantRequest.setState(UpdateTenantInfoRequest.TenantState.values()[tenant_state.ordinal()]);
        try {
            // patchTenant is used, so the 504 ack carries the full tenant object and not just its
            // id.
            return cloudClient.patchTenant(MeshService.getInstance().getApplicationCode(), tenant_id,
                    updateTenantRequest, new TenantInfoCallback() {

                        @Override
                        public void onAckReceived(TenantInfoResponse event_data, int cloud_status_code,
                                                  int mesh_request_id, ErrorResponse error_response) {
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                b.putParcelable("TENANTOBJECT", new Tenant(event_data.getName(), event_data.getTenantId(),
                                        TenantState.valueOf(event_data.getState().toUpperCase())));
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(504);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {
                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 504);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }
                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Returns the list of Sites of a tenant in the cloud. The following queries
     * can be performed:<br>
     * a query to match a substring per name (e.g., abc, abcdef)<br>
     * a query to match a state (active, deleted, inactive)
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 505</code><br>
     * <code>msg.data</code> : Sites array is located in <code>msg.data</code>
     * object with the key <code>SITELIST</code> <code>mesh_request_id</code> will
     * be there with key <code>MESHREQUESTID</code> <code>cloud_status_code</code>
     * will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id       the identifier of the tenant.
     * @param queryType       the query parameter: find_all or query_by_name.
     * @param tenantsByName   the search string if queryType is QUERY_BY_NAME.
     * @param tenantsByState  the value can be used to query active,inactive or
     *                        deleted sites.
     * @param page            the page number of sites required.
     * @param pageSize        the number of sites per page required.
     * @param maximum_results the maximum number of results to return.
     * @return mesh request ID - positive value to identify the request
     */
    public static int getSites(String tenant_id, QueryType queryType, final String tenantsByName,
                               SiteState tenantsByState, final Integer page, final Integer pageSize, final Integer maximum_results) {

        MeshService.getInstance().checkRestParams();
        try {
            String queryTypeString;
            // The mapping is the same as in getTenants: null and QUERY_BY_NAME both become
            // query_by_name. tenantsByName holds the site search string.
            if (queryType == QueryType.FIND_ALL) {
                queryTypeString = "find_all";
            } else {
                queryTypeString = "query_by_name";
            }
            // tenantsByState is a SiteState here and is sent by its constant name. A null value
            // throws NullPointerException before the request is made.
            return cloudClient.getTenantSites(MeshService.getInstance().getApplicationCode(), tenant_id,
                    queryTypeString, tenantsByName, tenantsByState.toString(), page, pageSize, maximum_results,
                    new GetSitesAckListener() {

                        @Override
                        public void onAckReceived(GetSitesResponse event_data, int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                Site[] temp = new Site[event_data.getSites().size()];

                                for (int counter = 0; counter < temp.length; counter++) {
                                    SiteInfoResponse tempsite = event_data.getSites().get(counter);
                                    // Each Site keeps the mesh list from the response as returned.
                                    // Site states go through the same upper-case valueOf as tenant
                                    // states.
                                    temp[counter] = new Site(tempsite.getName(), tempsite.getSiteId(),
                                            SiteState.valueOf(tempsite.getState().toUpperCase()), tempsite.getMeshes());
                                }

                                b.putParcelableArray("SITELIST", temp);


                                if (event_data.getPage() != null) {
                                    b.putInt("PAGENO", event_data.getPage());
                                }
                                if (event_data.getPageSize() != null) {
                                    b.putInt("PAGESIZE", event_data.getPageSize());
                                }
                                if (event_data.getMaximumResults() != null) {
                                    b.putInt("MAXRESULTS", event_data.getMaximumResults());
                                }
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(505);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {
                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 505);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }
                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Creates Site and add a list of gateways and meshIds if provided.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 506</code><br>
     * <code>msg.data</code> : Site UUID object is located in <code>msg.data</code>
     * object with the key <code>SITEID</code>, the tenant id with the key
     * <code>TENANTID</code> <code>mesh_request_id</code> will be
     * there with key <code>MESHREQUESTID</code> <code>cloud_status_code</code>
     * will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id the identifier of the tenant that shall own the site.
     * @param name      The name of the site.
     * @param state     Can be Active or Inactive
     * @param list      Contains the mesh list and gateway list of the site.
     * @return mesh request ID - positive value to identify the request
     */
    public static int createSite(final String tenant_id, String name, SiteState state, List<SiteInfo> list) {
        MeshService.getInstance().checkRestParams();
        // This check runs before the try block and before the shared createSiteRequest is
        // modified.
        if (state == SiteState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        }
        try {
            // createSiteRequest is a single static instance, shared with the overload that
            // replaces a site. Name, state and meshes are all overwritten on each call.
            createSiteRequest.setName(name);
            createSiteRequest.setState(CreateSiteRequest.SiteState.values()[state.ordinal()]);

            // A fresh list is built on every call, so no meshes from an earlier request remain. An
            // empty list sends an empty mesh list, and a null list throws NullPointerException in
            // the loop.
            List<SiteInfoObject> temp = new ArrayList<SiteInfoObject>();
            // Entries keep their input order, and each SiteInfo adds one mesh id with its gateway
            // UUIDs.
            for (SiteInfo tempsiteinfo : list) {
                SiteInfoObject tempobject = new SiteInfoObject();
                tempobject.setGatewaysUuid(tempsiteinfo.gatewayUuids);
                tempobject.setMeshId(tempsiteinfo.meshId);
                temp.add(tempobject);
            }
            createSiteRequest.setMeshes(temp);

            return cloudClient.createTenantSite(MeshService.getInstance().getApplicationCode(), tenant_id,
                    createSiteRequest, new CreateSiteAckListener() {

                        @Override
                        public void onAckReceived(CreateSiteResponse event_data, int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                // TENANTID comes from the captured argument because the create
                                // response carries only the site id. That capture is why tenant_id
                                // is final.
                                b.putString("TENANTID", tenant_id);
                                b.putString("SITEID", event_data.getSiteId());
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(506);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {

                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 506);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Returns a Site object.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 507</code><br>
     * <code>msg.data</code> : Site object is located in <code>msg.data</code>
     * object with the key <code>SITEOBJECT</code> <code>mesh_request_id</code> will
     * be there with key <code>MESHREQUESTID</code> <code>cloud_status_code</code>
     * will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id the identifier of the tenant.
     * @param site_id   An identifier for the site to return.
     * @return mesh request ID - positive value to identify the request
     */
    public static int getSiteInfo(final String tenant_id, String site_id) {
        MeshService.getInstance().checkRestParams();
        try {
            return cloudClient.getTenantSite(MeshService.getInstance().getApplicationCode(), tenant_id, site_id,
                    new SiteInfoCallback() {

                        @Override
                        public void onAckReceived(SiteInfoResponse event_data, int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                b.putParcelable("SITEOBJECT", new Site(event_data.getName(), event_data.getSiteId(),
                                        SiteState.valueOf(event_data.getState().toUpperCase()), event_data.getMeshes()));
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(507);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {
                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 507);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Sets name, state and the list of gateways and meshIds of the Site with the
     * given site id.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 506</code><br>
     * <code>msg.data</code> : Site UUID object is located in <code>msg.data</code>
     * object with the key <code>SITEID</code>, the tenant id with the key
     * <code>TENANTID</code> <code>mesh_request_id</code> will be
     * there with key <code>MESHREQUESTID</code> <code>cloud_status_code</code>
     * will be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id the identifier of the tenant that owns the site.
     * @param site_id   the identifier of the site.
     * @param name      The name of the site.
     * @param state     Can be Active or Inactive
     * @param list      Contains the mesh list and gateway list of the site.
     * @return mesh request ID - positive value to identify the request
     */
    public static int createSite(final String tenant_id, String site_id, String name, SiteState state,
                                 List<SiteInfo> list) {
        // This overload replaces the site with site_id through updateTenantSite. It uses the
        // shared createSiteRequest body and the same 506 ack as creation.
        MeshService.getInstance().checkRestParams();
        if (state == SiteState.DELETED) {
            throw new IllegalArgumentException("Tenant cannot be created with deleted state.");
        }
        try {
            createSiteRequest.setName(name);
            createSiteRequest.setState(CreateSiteRequest.SiteState.values()[state.ordinal()]);

            List<SiteInfoObject> temp = new ArrayList<SiteInfoObject>();
            for (SiteInfo tempsiteinfo : list) {
                SiteInfoObject tempobject = new SiteInfoObject();
                tempobject.setGatewaysUuid(tempsiteinfo.gatewayUuids);
                tempobject.setMeshId(tempsiteinfo.meshId);
                temp.add(tempobject);
            }
            createSiteRequest.setMeshes(temp);

            return cloudClient.updateTenantSite(MeshService.getInstance().getApplicationCode(), tenant_id, site_id,
                    createSiteRequest, new CreateSiteAckListener() {

                        @Override
                        public void onAckReceived(CreateSiteResponse event_data, int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                b.putString("TENANTID", tenant_id);
                                // SITEID is taken from the response, not from the site_id
                                // argument.
                                b.putString("SITEID", event_data.getSiteId());
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(506);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {

                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 506);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Updates name, state and the list of gateways and meshIds of a Site.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 509</code><br>
     * <code>msg.data</code> : Site object is located in <code>msg.data</code>
     * object with the key <code>SITEOBJECT</code> <code>mesh_request_id</code> will be
     * there with key <code>MESHREQUESTID</code> <code>cloud_status_code</code> will
     * be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id the identifier of the tenant.
     * @param site_id   Determines the site id to be update.
     * @param name      The name of the site.
     * @param state     The status of the site.
     * @param list      The site info
     * @return mesh request ID - positive value to identify the request
     */
    public static int updateSite(final String tenant_id, String site_id, String name, SiteState state,
                                 List<SiteInfo> list) {
        MeshService.getInstance().checkRestParams();
        try {
            // updateSiteRequest is a separate static instance. No DELETED check is made here, so
            // any state is passed to patchTenantSite.
            updateSiteRequest.setName(name);
            updateSiteRequest.setState(UpdateSiteInfoRequest.SiteState.values()[state.ordinal()]);

            // The whole mesh list is rebuilt from the argument and sent each time; an empty list
            // sends no meshes.
            List<SiteInfoObject> temp = new ArrayList<SiteInfoObject>();
            for (SiteInfo tempsiteinfo : list) {
                SiteInfoObject tempobject = new SiteInfoObject();
                tempobject.setGatewaysUuid(tempsiteinfo.gatewayUuids);
                tempobject.setMeshId(tempsiteinfo.meshId);
                temp.add(tempobject);
            }

            updateSiteRequest.setMeshes(temp);

            return cloudClient.patchTenantSite(MeshService.getInstance().getApplicationCode(), tenant_id, site_id,
                    updateSiteRequest, new SiteInfoCallback() {

                        @Override
                        public void onAckReceived(SiteInfoResponse event_data, int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            // On success the ack is 509 with the full site object from the
                            // response, including its meshes.
                            if (event_data != null) {
                                Bundle b = new Bundle();
                                b.putParcelable("SITEOBJECT", new Site(event_data.getName(), event_data.getSiteId(),
                                        SiteState.valueOf(event_data.getState().toUpperCase()), event_data.getMeshes()));
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(509);
                                msg.setData(b);
                                msg.sendToTarget();

                            } else {

                                Bundle b = new Bundle();
                                b.putInt("MESHREQUESTID", mesh_request_id);
                                b.putInt("EXPECTEDMESSAGE", 509);

                                // Default error
                                if (error_response != null) {
                                    if (error_response.getStatusCode() != null) {
                                        b.putInt("ERRORCODE", error_response.getStatusCode());
                                    }
                                } else {
                                    b.putInt("ERRORCODE", 520);
                                }
                                Message msg = MeshService.getInstance().getMessageHandler()
                                        .obtainMessage(228);
                                msg.setData(b);
                                msg.sendToTarget();
                            }
                        }
                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }
    /**
     * Deletes the Site.
     * <p>
     * Acknowledge <code>Handler.Message</code>:<br>
     * <code>msg.what = 508</code><br>
     * <code>msg.data</code> : the deleted Site id is located in <code>msg.data</code>
     * object with the key <code>SITEID</code>, the tenant id with the key
     * <code>TENANTID</code> <code>mesh_request_id</code> will be
     * there with key <code>MESHREQUESTID</code> <code>cloud_status_code</code> will
     * be there with key <code>CLOUDSTATUSCODE</code><br>
     *
     * @param tenant_id The identifier of the tenant.
     * @param site_id   An identifier for the Site to delete.
     * @return mesh request ID - positive value to identify the request
     */
    public static int deleteSite(final String tenant_id, final String site_id) {
        MeshService.getInstance().checkRestParams();
        try {
            return cloudClient.deleteTenantSite(MeshService.getInstance().getApplicationCode(), tenant_id, site_id,
                    new RequestCompletedListener() {

                        @Override
                        public void onRequestCompleted(int cloud_status_code, int mesh_request_id, ErrorResponse error_response) {
                            // As with deleteTenant, message 508 is posted for every completion
                            // whatever error_response holds. Both ids come from the captured
                            // arguments because the response has no body.
                            Bundle b = new Bundle();
                            b.putString("TENANTID", tenant_id);
                            b.putString("SITEID", site_id);
                            b.putInt("MESHREQUESTID", mesh_request_id);
                            b.putInt("CLOUDSTATUSCODE", cloud_status_code);

                            Message msg = MeshService.getInstance().getMessageHandler()
                                    .obtainMessage(508);
                            msg.setData(b);
                            msg.sendToTarget();

                        }

                    });
        } catch (ApiException e) {
            throw new CloudApiException(e.getMessage());
        }
    }

}
