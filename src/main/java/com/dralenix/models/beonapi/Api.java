package com.dralenix.models.beonapi;

import com.dralenix.ui.api.IApiListItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The requests of one API, as read with Gson from an asset file.
 */
public class Api {
    private List<ApiRequest> requests = new ArrayList<>();

    public Collection<IApiListItem> getRequests() {
        return new ArrayList<IApiListItem>(requests);
    }
}
