/*
 * Manages OAuth tokens and remote folders over HttpURLConnection, and reads settings from MongoDB
 * one cloud id at a time. getAccessToken trades a refresh token for new tokens.
 * createZallaViaFolderIfNotExists and createLibraryIfNotExists each probe with a GET first and
 * only POST a create when the probe fails. Every HTTP method first calls getProxy(), which prefers
 * the first stored Proxy document for cloud 1 over the PCHelperConstant defaults and may replace
 * the JVM-wide default Authenticator. The Mongo factory must be set through its setter before any
 * of these methods run.
 */
package com.pg.dao.impl;

import com.zallavia.pcbd.domain.MSGTokens;
import com.zallavia.pcbd.domain.OdbFolderName;
import com.zallavia.pcbd.domain.PciAuthorizationTokens;
import com.zallavia.pcbd.domain.User;
import com.pg.dao.Office365Dao;
import com.pg.element.PciAuthorizationTokenElement;
import com.pg.factory.BlukryptMongoFactoryUtils;
import com.pg.helper.constant.PCHelperConstant;
import com.sun.jersey.api.uri.UriComponent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONObject;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

public class Office365DaoImpl implements Office365Dao {
    public static final String EXCEPTION = "Exception  ";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String ACCEPT = "Accept";
    public static final String BEARER = "Bearer ";
    public static final String AUTHORIZATION = "Authorization";
    private static Logger logger = LogManager.getLogger(Office365DaoImpl.class);
    private static final String TOKEN_URL ="https://login.windows.net/common/oauth2/token";
    private static final String UTF_8 = "UTF-8";
    private static final String REFRESH_TOKEN = "refresh_token";
    /**
     * Sent as Accept on every REST call and as Content-Type on the POSTs, so each request body
     * uses the verbose shape with a `__metadata` type entry.
     */
    private static final String APPLICATION_JSON_ODATA_VERBOSE = "application/json;odata=verbose";
    
    /**
     * Supplies a MongoTemplate per cloud id and is used both by the Mongo lookups and, through
     * getProxy(int), by every HTTP call, so it must be set before any method is used.
     */
    BlukryptMongoFactoryUtils blukryptMongoFactoryUtils;
    
    
    public BlukryptMongoFactoryUtils getBlukryptMongoFactoryUtils() {
		return blukryptMongoFactoryUtils;
	}

	public void setBlukryptMongoFactoryUtils(BlukryptMongoFactoryUtils blukryptMongoFactoryUtils) {
		this.blukryptMongoFactoryUtils = blukryptMongoFactoryUtils;
	}

	/* (non-Javadoc)
     * @see com.pg.dao.Office365Dao#getAccessToken(com.pg.element.PciAuthorizationTokenElement)
     */
    @Override
    public PciAuthorizationTokenElement getAccessToken(PciAuthorizationTokenElement elementParam) {
        // The caller's element is changed in place and returned: on success its access and refresh
        // tokens are replaced by the response values; on HTTP 400 or any exception the method
        // returns null instead, so callers must check for null.
        String accessToken = "";
        String refreshToken ="";
        PciAuthorizationTokenElement element = elementParam;
        URL url =null;
        URLConnection conn =null;
        HttpURLConnection connection =null;
        String data = null;
        InputStream inputStream = null;
        Proxy proxy = getProxy();
        logger.debug("  proxy getAccessToken............HttpURLConnection.............................");
        try {
           // Builds an application/x-www-form-urlencoded body such as
           // grant_type=refresh_token&refresh_token=...&client_id=...&client_secret=...; each key
           // and value is encoded so an '&' or '=' inside a secret cannot split a field, and a
           // null value makes encode throw, which ends in the catch and a null result.
           data = URLEncoder.encode("grant_type", UTF_8) + "=" + URLEncoder.encode(REFRESH_TOKEN, UTF_8);
            data += "&" + URLEncoder.encode(REFRESH_TOKEN, UTF_8) + "=" +
                   URLEncoder.encode(element.getRefreshToken(), UTF_8);
            data += "&" + URLEncoder.encode("client_id", UTF_8) + "=" +
                   URLEncoder.encode(element.getClientId(), UTF_8);
            data += "&" + URLEncoder.encode("client_secret", UTF_8) + "=" +
                   URLEncoder.encode(element.getClientSecret(), UTF_8);
          

            url = new URL(TOKEN_URL);
            
            
            
          
           // With no usable proxy settings the request goes out directly.
           if(proxy == null){
               conn = url.openConnection();
           }else {
               conn = url.openConnection(proxy);
           }
            // Enabling output makes getOutputStream usable, and HttpURLConnection then sends the
            // request as a POST.
            conn.setDoOutput(true);
            // 30 * 60000 ms = 1,800,000 ms, a 30-minute connect timeout; no read timeout is set.
            conn.setConnectTimeout(30 * 60000);
            // The writer uses the platform default charset, which is enough here because the
            // URL-encoded body is plain ASCII.
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            connection = (HttpURLConnection)conn;
            // getResponseCode sends the request; a 400 is read as an expired refresh token and
            // reported as null without reading the body, while other error codes make
            // getInputStream throw and reach the catch.
            if (connection.getResponseCode() == 400) {
                logger.error("TOKEN has expired for user ...... " + element.getAccountId());
                return null;
            }
            inputStream = conn.getInputStream();
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));

            StringBuilder response = new StringBuilder("");
            String line;
            while ((line = rd.readLine()) != null) {
                response.append(line);
            }
            wr.close();
            rd.close();
            JSONObject jsonObject = new JSONObject(response.toString());
            logger.debug("Json object keys>>>>>>>>>>>>>>>>>" + jsonObject.names());
            // optString yields "" for a missing key, so a 200 reply without these fields sets
            // empty strings on the element rather than failing.
            accessToken = jsonObject.optString("access_token");
            refreshToken = jsonObject.optString(REFRESH_TOKEN);
            element.setAccessToken(accessToken);
            element.setRefreshToken(refreshToken);
        } catch (Exception e) {
            logger.trace(""+e);

            logger.error(" ERROR trying to get access token ...HttpURLConnection "+ e.getMessage());
            element = null;
        }finally {
            // Also runs after the early return on 400, so the stream is closed and the connection
            // dropped on every path.
            closeConnection(connection, inputStream);
        }
        return element;

    }

    /**
     * Closes the stream, ignoring an IOException on close, and then disconnects; either argument
     * may be null.
     */
    private void closeConnection(HttpURLConnection connection, InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
        }
        if (connection != null) {
            connection.disconnect();
        }
    }


    @Override
    public boolean createZallaViaFolderIfNotExists(String office365baseUrl, String token, String url, String emailId, String userName, String suffixFolderPath, String pbFolderName) {
        // `url` addresses the folder itself and is used only for the existence probe; creation
        // posts to the URL that PCHelperConstant.getCreateFolderUrl derives from the base URL and
        // email.
        logger.debug("URL ........... " + url);
        boolean success = true;
        // The probe reports false for any non-200 status or exception, so an auth or network error
        // also leads to a create attempt.
        boolean isFolderExists =isFolderExists(url, token);
        logger.debug(isFolderExists+"URL ........... " + url);
        if (!isFolderExists) {
            String createFolderUrl = PCHelperConstant.getCreateFolderUrl(office365baseUrl, emailId);
            logger.debug(isFolderExists + "URL ..createFolderUrl........ " + createFolderUrl);
            success = createFolder(createFolderUrl, token, userName, suffixFolderPath, pbFolderName);
        } else {
            logger.debug(" Folder already exists  ........... " + url);
        }
        // True when the folder already existed, otherwise the outcome of createFolder.
        return success;

    }

    /* (non-Javadoc)
     * @see com.pg.dao.Office365Dao#isFolderExists(java.lang.String, java.lang.String)
     */
    @Override
    public boolean isFolderExists(String url, String token) {
        // Only a 200 counts as existing; every other status, including 401 or 404, and every
        // exception give false.
        HttpURLConnection con = null;
        try {
            URL obj = new URL(url);
            logger.debug("  proxy isFolderExists.........................................");
            Proxy proxy = getProxy();
            if (proxy == null) {
                con = (HttpURLConnection)obj.openConnection();
            } else {
                con = (HttpURLConnection)obj.openConnection(proxy);
            }
            con.setRequestMethod("GET");

            // Bearer auth with the caller's token; the verbose Accept value matches the other REST
            // calls.
            con.setRequestProperty(AUTHORIZATION, BEARER + token);
            con.setRequestProperty(ACCEPT, APPLICATION_JSON_ODATA_VERBOSE);
            int responseCode = con.getResponseCode();
            if (responseCode != 200) {
                return false;
            }
        } catch (Exception e) {
            logger.trace(""+e);
            logger.error("Exception while checking folder exists:" + e.getMessage());
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return true;
    }

    @Override
    public boolean createLibraryIfNotExists(String office365baseUrl, String token, String emailId, String libraryName, String folderPath) {
        // Makes sure the library exists and then creates the folder path inside it; returns false
        // only when the library was missing and could not be created, otherwise whatever
        // createFolderInsideLibrary returns.
        logger.debug(" URL for  createLibraryIfNotExists ........... ");
        boolean isLibraryExists = isLibraryExists(office365baseUrl, token, libraryName, emailId);
        logger.debug(isLibraryExists + "  .....isLibraryExists URL ........... ");
        if (!isLibraryExists) {
            isLibraryExists = createLibrary(office365baseUrl, token, libraryName, emailId);
            if (isLibraryExists) {
                return createFolderInsideLibrary(office365baseUrl, token, libraryName, folderPath, emailId);
            }
        } else {
           return createFolderInsideLibrary(office365baseUrl, token, libraryName,folderPath, emailId);
        }
        return false;
    }

    /**
     * Looks the list up by title on the user's personal site; only a 200 counts as existing, and
     * any exception gives false.
     */
    private boolean isLibraryExists(String baseurl, String token, String libraryName, String emailId) {
        boolean success = false;
        HttpURLConnection con = null;
        // Single quotes are doubled to escape them inside the OData string literal, then the title
        // is percent-encoded as a path segment; e.g. Bob's Docs becomes Bob''s Docs and its space
        // becomes %20.
        String url =
            PCHelperConstant.getPersonalSite(baseurl, emailId) + "/_api/web/lists/GetByTitle('" + UriComponent.encode(libraryName.replace("'", "''"), UriComponent.Type.PATH_SEGMENT) + "')";
        try {
            URL obj = new URL(url);
            logger.debug("  ......proxy isLibraryExists.........." +url);
            Proxy proxy = getProxy();
            if (proxy == null) {
                con = (HttpURLConnection)obj.openConnection();
            } else {
                con = (HttpURLConnection)obj.openConnection(proxy);
            }
            con.setRequestMethod("GET");

            con.setRequestProperty(AUTHORIZATION, BEARER + token);
            con.setRequestProperty(ACCEPT, APPLICATION_JSON_ODATA_VERBOSE);
            int responseCode = con.getResponseCode();
            logger.debug("....status code  for isLibraryExists....." + responseCode);

            if (responseCode == 200) {
                success = true;
            }
        } catch (Exception e) {
            logger.trace("Exception "+e);
            logger.error("Exception while checking isLibraryExists:" + e.getMessage());
            return false;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return success;
    }

    /**
     * POSTs a new list with BaseTemplate 101 and the given title; success stays true unless a step
     * throws, and getInputStream throws for error statuses, so a 4xx or 5xx reply counts as
     * failure.
     */
    private boolean createLibrary(String baseurl, String token, String libraryName, String emailId) {
        String url = PCHelperConstant.getPersonalSite(baseurl, emailId) + "/_api/web/lists";
        Proxy proxy = getProxy();
        boolean success = true;
        URL obj = null;
        HttpURLConnection con = null;
        try {   
            logger.debug("  proxy createLibrary.....HttpURLConnection....................................");
            obj = new URL(url);
            if (proxy == null) {
                con = (HttpURLConnection)obj.openConnection();
            } else {
                con = (HttpURLConnection)obj.openConnection(proxy);
            }
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            // JSONObject.quote turns the title into an escaped, double-quoted JSON string, so
            // quotes in the library name cannot break the body.
            String folderNameBody = "{ '__metadata': { 'type': 'SP.List' }, 'AllowContentTypes': true, 'BaseTemplate': 101," +
                "'ContentTypesEnabled': true, 'Description': 'My Documents Library', 'Title': " + JSONObject.quote(libraryName) + " }";
            con.setRequestProperty(AUTHORIZATION,BEARER+ token);
            con.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON_ODATA_VERBOSE);
            con.setRequestProperty(ACCEPT, APPLICATION_JSON_ODATA_VERBOSE);
            con.connect();
            OutputStream os = con.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, UTF_8);
            osw.write(folderNameBody);
            osw.flush();
            osw.close();
            StringBuilder sb = new StringBuilder();
            // Reading the response waits for the request to finish and turns an error status into
            // an IOException; the collected body is not used afterwards.
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF_8));
            String line ;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            br.close();
        } catch (Exception e) {
            success = false;
            logger.trace(EXCEPTION+e);
            logger.error(EXCEPTION + e.getMessage());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        logger.debug("**********************createLibrary****************"+success);
        return success;
    }


    /**
     * Creates each level of pbFolderPath under the library with one POST per level; e.g. a/b/c
     * posts a, then a/b, then a/b/c, and a failure at one level does not stop the later ones.
     */
    public boolean createFolderInsideLibrary(String baseurl, String token, String libraryName, String pbFolderPath, String emailId) {
        String url = PCHelperConstant.getPersonalSite(baseurl, emailId) + "/_api/web/folders";
        Proxy proxy = getProxy();
        boolean success = true;
        // Iterating a Path yields only its name elements and never its root, so a leading slash in
        // /a/b is dropped and the levels become a and b.
        Path p = Paths.get(pbFolderPath);
        String path = "";
        // Create each level of the folder path in turn
        for (Path element : p) {
            // The first level starts the path with no leading separator; later levels are joined
            // with '/' whatever the platform separator is.
            if(StringUtils.isEmpty(path)){
               path = element+"";
            } else{
              path = path+"/"+element;
            }    
            URL obj = null;
            HttpURLConnection con = null;
            try {
                logger.debug("  proxy createFolder.....HttpURLConnection...................................." + url + "...." +path);
                obj = new URL(url);
                if (proxy == null) {
                    con = (HttpURLConnection)obj.openConnection();
                } else {
                    con = (HttpURLConnection)obj.openConnection(proxy);
                }
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setRequestMethod("POST");
                // e.g. library Docs and cumulative path a/b give ServerRelativeUrl "Docs/a/b",
                // escaped by JSONObject.quote.
                String folderNameVal = "{\"__metadata\": {\"type\": \"SP.Folder\"}, \"ServerRelativeUrl\"  : "+JSONObject.quote(libraryName+"/"+path)+"}";
    
                con.setRequestProperty(AUTHORIZATION,BEARER+token);
                con.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON_ODATA_VERBOSE);
                con.setRequestProperty(ACCEPT, APPLICATION_JSON_ODATA_VERBOSE);
                con.connect();
                OutputStream os = con.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os, UTF_8);
                osw.write(folderNameVal);
                osw.flush();
                osw.close();
                StringBuilder sb = new StringBuilder();
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF_8));
                String line = null;
                while ((line = br.readLine()) != null) {
                    sb.append(line + "\n");
                }
                br.close();
            } catch (Exception e) {
                // Marks the whole result false but lets the loop continue, so the method returns
                // false if any single level failed.
                success = false;
                logger.trace(EXCEPTION+e);
                logger.error(EXCEPTION + e.getMessage());
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        return success;
    
    }


    /**
     * POSTs one folder create request to url and returns false if any step throws, including the
     * IOException that getInputStream raises for an error status.
     */
    public boolean createFolder(String url, String token, String userNameParam, String suffixFolderPath,
                                String pbFolderNameParam) {
        String pbFolderName = pbFolderNameParam;
        Proxy proxy = getProxy();
        boolean success = true;
        URL obj = null;
        HttpURLConnection con = null;
        try {
            String userName = userNameParam;
            logger.debug("  proxy createFolder.....HttpURLConnection....................................");
            obj = new URL(url);
            if (proxy == null) {
                con = (HttpURLConnection)obj.openConnection();
            } else {
                con = (HttpURLConnection)obj.openConnection(proxy);
            }
            con.setUseCaches(false);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            if (!StringUtils.isEmpty(userNameParam)) userName = "/" + userNameParam;
            
            // A null or empty folder name falls back to PB; e.g. null with suffix x/y sends Name
            // "PB/x/y".
            if(StringUtils.isEmpty(pbFolderName)){
            	pbFolderName="PB";
            }
            String folderNameVal =
                "{\"__metadata\": {\"type\": \"MS.FileServices.Folder\"}, \"Name\" : " + JSONObject.quote(pbFolderName + "/" +suffixFolderPath)
                +  "}";
            con.setRequestProperty(AUTHORIZATION,BEARER+ token);
            con.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON_ODATA_VERBOSE);
            con.setRequestProperty(ACCEPT, APPLICATION_JSON_ODATA_VERBOSE);
            con.connect();
            OutputStream os = con.getOutputStream();
            OutputStreamWriter osw = new OutputStreamWriter(os, UTF_8);
            osw.write(folderNameVal);
            osw.flush();
            osw.close();
            StringBuilder sb = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF_8));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line + "\n");
            }
            br.close();
        } catch (Exception e) {
            success = false;
            logger.debug(EXCEPTION+e);
            logger.error(EXCEPTION + e.getMessage());
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return success;
    }


    /**
     * Settings come from the stored Proxy document when there is one, otherwise from
     * PCHelperConstant; a stored document with empty fields does not fall back to the defaults.
     */
    private Proxy getProxy() {
        com.zallavia.pcbd.domain.Proxy proxy =getProxy(1);
        String userNameVal;
        String passwordVal;
        String host;
        int port;
        // Stored proxy settings take precedence over the configured defaults
        if(proxy != null){
            userNameVal=proxy.getUserName();
            passwordVal=proxy.getPassword();
            host=proxy.getHost();
            // A non-numeric or null stored port makes parseInt throw, and nothing in this method
            // catches it.
            port=Integer.parseInt(proxy.getPort());
        }else {
        userNameVal = PCHelperConstant.getProxyUserName();
        passwordVal = PCHelperConstant.getProxyPassword();
        host = PCHelperConstant.getProxyHost();
        port = PCHelperConstant.getProxyPort();
        }
        final String userName = userNameVal;
        final String password = passwordVal;
        
        // A proxy is used only when user name, password and host are all non-empty and the port is
        // positive; otherwise null tells callers to connect directly.
        if ((!StringUtils.isEmpty(userName)) && (!StringUtils.isEmpty(password)) && (!StringUtils.isEmpty(host)) &&
            (port > 0)) {
            Authenticator authenticator = new Authenticator() {

                @Override
                public PasswordAuthentication getPasswordAuthentication() {
                    return (new PasswordAuthentication(userName, password.toCharArray()));
                }
            };
            // setDefault is JVM-wide, so every call replaces the authenticator used by all
            // HttpURLConnections in the process, not only those opened here.
            Authenticator.setDefault(authenticator);
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        }
        return null;
    }
    
    /**
     * Returns the first stored Proxy document for the cloud, or null when there are none; with no
     * sort, which document comes first is up to the database.
     */
    public com.zallavia.pcbd.domain.Proxy getProxy(int cloudId) {
    	MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
    	List<com.zallavia.pcbd.domain.Proxy> proxies = mongoTemplate.findAll(com.zallavia.pcbd.domain.Proxy.class);
		
    	if (CollectionUtils.isEmpty(proxies)) {
    		return null;
    	}
		return proxies.get(0);
    }

	/**
	 * The result is cached under getOdbFolderName keyed by cloudId, so a stored name changed later
	 * is not seen until that cache entry is evicted.
	 */
	@Override
	@Cacheable("getOdbFolderName")
	public String getOdbFolderName(int cloudId) {
		MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		List<OdbFolderName> odbFolderNames = mongoTemplate.findAll(OdbFolderName.class);
		if (CollectionUtils.isEmpty(odbFolderNames)) {
			// Null when no document exists; otherwise the first document's folder name, which may
			// itself be null.
			return null;
		}
		
		OdbFolderName odbFolderName = odbFolderNames.get(0);
		String folderName="";
		if (odbFolderName != null) {
			folderName=odbFolderName.getFolderName();
		}
		return folderName;
	}
	
	  @Override
	    public void updatePciAuthorizationTokensForServiceAcct(int cloudId, String accessToken, String refreshToken) {
	    	// updateFirst writes only the first document with serviceAccount true and does not
	    	// insert one when none matches.
	    	Query query = new Query(Criteria.where("serviceAccount").is(true));
			Update update = new Update();
			update.set("accessToken", accessToken);
			update.set("refreshToken", refreshToken);
			MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
			mongoTemplate.updateFirst(query, update, PciAuthorizationTokens.class);
		}
	  
	    private User getUserInfo(int cloudId, String cloudName, String userId) {
			// Matches on userId and returns null when no user has it.
			Query query = new Query(Criteria.where("userId").is(userId));
			return blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId).findOne(query, User.class);
		}
	  
	  @Override
	  public PciAuthorizationTokenElement getMSGTokenElement(int cloudId, String userName){
		  // Copies the first MSGTokens document into a new element, or returns null when none is
		  // stored.
		  MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		  MSGTokens msgTokens= mongoTemplate.findOne(new Query(), MSGTokens.class);
		  PciAuthorizationTokenElement element= null;
		  if (msgTokens != null) {
			  element=new PciAuthorizationTokenElement();
			  element.setAccessToken(msgTokens.getAccessToken());
			  element.setClientId(msgTokens.getClientId());
			  element.setClientSecret(msgTokens.getClientSecret());
			  element.setRedirectUri(msgTokens.getRedirectUri());
			  element.setRefreshToken(msgTokens.getRefreshToken());
			  element.setAccountId(msgTokens.getAccountId());
			  element.setSharePointUrl(msgTokens.getSharePointUrl());
			  element.setCloudName(msgTokens.getCloudName());
			  // An explicit userName wins; otherwise the name is read from the User whose userId
			  // is on the token document, which must then be non-null, and stays unset when no
			  // such user is found.
			  if (StringUtils.isEmpty(userName)) {
				  User user = getUserInfo(cloudId, "", msgTokens.getUserId().toString());
				  if(user != null){
					  element.setUserName(user.getUserName());
				  }

			  } else {
				  element.setUserName(userName);
			  }
			 
		  }
		  return element;
	  }
	
	  @Override
	  public MSGTokens getMSGTokens(int cloudId){
		
		  MongoTemplate mongoTemplate = blukryptMongoFactoryUtils.getParacloudMongoTemplate(cloudId);
		  // Same unfiltered query as getMSGTokenElement, but returns the stored document as it is.
		  return mongoTemplate.findOne(new Query(), MSGTokens.class);
	  }
}
