/*
 * Refreshes an OAuth access token and finds or creates a named folder through the login.live.com
 * token endpoint and the apis.live.net v5.0 API. All requests share one static Jersey Client and
 * pass through readResponse, which turns a status it does not accept into the status code as text.
 * That text then fails JSON parsing, so callers end up with an empty or null result.
 * getOrCreateZallaViaFolderId reads the root folder id, lists its children, and creates the folder
 * only when none has the expected name.
 */
package com.pg.dao.impl;

import com.pg.dao.OneDriveDao;
import com.pg.element.PciAuthorizationTokenElement;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.representation.Form;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneDriveDaoImpl implements OneDriveDao {
    private static Logger logger = LogManager.getLogger(OneDriveDaoImpl.class);
    /**
     * One Client shared by every instance and every request in this class.
     */
    private static final Client CLIENT = Client.create();
	
    /* (non-Javadoc)
     * @see com.pg.dao.OneDriveDao#getOneDriveAccessToken(com.pg.element.PciAuthorizationTokenElement)
     */
    @Override
    public String getOneDriveAccessToken( PciAuthorizationTokenElement element) {
        // Posts a refresh_token grant; a status readResponse rejects, e.g. "400", or a reply
        // lacking access_token makes the JSON step throw, and "" is returned.
        String url = "https://login.live.com/oauth20_token.srf";
        Form form = new Form();
        form.add("client_id", element.getClientId());
        form.add("redirect_uri", element.getRedirectUri());
        form.add("client_secret", element.getClientSecret());
        form.add("refresh_token", element.getRefreshToken());
        form.add("grant_type", "refresh_token");
        WebResource webResource = CLIENT.resource(url);
        ClientResponse response =
            webResource.type("application/x-www-form-urlencoded").post(ClientResponse.class, form);
        String output = readResponse(response);
        String accessToken = "";
        try {
            JSONObject json = new JSONObject(output);
            accessToken = json.get("access_token").toString();
        } catch (JSONException e) {
            logger.trace(""+e);
            logger.debug(" !@#!@#!@#! ERROR fetching access token :" + e.getMessage());
        }
        return accessToken;
    }
    
    // Returns the response body for 200/201, otherwise the status code as text
    private static String readResponse(ClientResponse response) {
        // A 201 reads the body just like a 200; 204 and other codes close the response without
        // reading it.
        if (response.getStatus() == 201) {
            logger.debug("Created folder..");
        } else if (response.getStatus() == 204) {
            logger.debug("Delete operation successful..");
            response.close();
            return "204";
        } else if (response.getStatus() != 200) {
            response.close();
            return Integer.toString(response.getStatus());
        }
        return response.getEntity(String.class);
    }

    @Override
    public String getOrCreateZallaViaFolderId(String accessToken) {
        String zallaviaFolderId = getZallaviaFolderId(accessToken);
        // Only "" (listing read but no match) triggers creation; a null from a failed lookup is
        // returned without creating anything.
        if ("".equals(zallaviaFolderId)) {
            zallaviaFolderId = createZallaviaFolder(accessToken);
        }
        return zallaviaFolderId;
    }

    private String getZallaviaFolderId(String accessToken) {
        // Two calls: this one gives the root folder's id, the next lists that folder's children;
        // the token travels in the query string.
        String url = "https://apis.live.net/v5.0/me/skydrive?access_token=" + accessToken;
        WebResource webResource = CLIENT.resource(url);
        ClientResponse response = webResource.get(ClientResponse.class);
        String output = readResponse(response);
        String rootFolderId = null;
        String zallaviaFolderId = "";
        try {
            JSONObject json = new JSONObject(output);
            rootFolderId = json.get("id").toString();
            url = "https://apis.live.net/v5.0/" + rootFolderId + "/files?access_token=" + accessToken;
            webResource = CLIENT.resource(url);
            response = webResource.get(ClientResponse.class);
            output = readResponse(response);
            JSONObject listing = new JSONObject(output);
            // getJSONArray throws when data is missing, so that case goes to the catch and yields
            // null rather than "".
            JSONArray jsonArray = listing.getJSONArray("data");
            if (jsonArray != null) {
                zallaviaFolderId = getZallaviaFolderId(jsonArray);
            }


        } catch (JSONException e) {
            logger.error(" ERROR fetching getZallaviaFolderId :"+e);
            // Null here tells getOrCreateZallaViaFolderId not to create the folder.
            zallaviaFolderId = null;
        }
        return zallaviaFolderId;
    }
    
    private String getZallaviaFolderId( JSONArray jsonArray) {
        // Scans every entry, so when several match the last one's id wins; "" when no name matches
        // exactly, including case.
        String zallaviaFolderId = "";
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            if ("ZallaVia".equals(jsonObject.get("name"))) {
                zallaviaFolderId = jsonObject.getString("id");
            }
        }
        return zallaviaFolderId;
    }
    
    private String createZallaviaFolder(String accessToken) {
        // Posts a fixed name and description; returns null when the reply is not JSON with an id,
        // e.g. a status-code string from readResponse.
        WebResource webResource =CLIENT.resource("https://apis.live.net/v5.0/me/albums?access_token=" + accessToken);
        String folderNameVal = "{\"name\":\"ZallaVia\"," + "\"description\":\"Zallavia Folder.\"}";
        ClientResponse response = webResource.type("application/json").post(ClientResponse.class, folderNameVal);
        String output = readResponse(response);
        String folderId = null;
        try {
            JSONObject json = new JSONObject(output);
            folderId = json.get("id").toString();
        } catch (JSONException e) {
            logger.debug(" ERROR fetching createZallaviaFolder :"+e);
        }
        return folderId;
    }
}
