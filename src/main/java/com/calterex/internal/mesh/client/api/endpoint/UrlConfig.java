package com.calterex.internal.mesh.client.api.endpoint;

import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * API Configuration manager for the base urls.
 *
 *
 */
public class UrlConfig {

    public enum UrlType { CNC, CONFIG };

    private static String cncUrl     		= "http://null/csrmesh/cnc";
    private static String cncScheme 		= "http";
    private static String cncHost   		= "null";
    private static String cncPort   		= "";
    private static String cncPath   		= "/csrmesh/cnc";

    private static String configUrl 		= "http://null/csrmesh/config";
    private static String configScheme      = "http";
    private static String configHost        = "null";
    private static String configPort        = "";
    private static String configPath        = "/csrmesh/config";

    /**
     * getCertificates returns this map itself, so any change a caller makes is seen by every other
     * caller.
     */
    private static HashMap<String,X509Certificate> certificates = new HashMap<String,X509Certificate>();

    private static Integer maxRetries  = 5;
    /**
     * The timeout is 12000 ms, that is 12 s.
     */
    private static Integer timeoutMillis  = 12000;

    /**
     * To set the URLs for CNC and CONFIG. A null argument keeps the current value of that part.
     * @param urlType CNC or CONFIG
     * @param scheme http or https
     * @param host <host-url>
     * @param port port number for the host
     * @param path Service path for eg., /csrmesh/cnc or /csrmesh/config
     */
    public static void setUrls(UrlType urlType, String scheme, String host, String port, String path) {

        if (urlType == UrlType.CNC) {
        	cncScheme = ((scheme == null) ? cncScheme : scheme);
        	cncHost   = ((host == null) ? cncHost : host);
        	cncPort   = ((port == null) ? cncPort : port);
        	cncPath   = ((path == null) ? cncPath : path);

        	// The port goes into the URL only when the stored cncPort is non-empty. A null port
        	// keeps the stored cncPort and it stays in the rebuilt URL.
        	if((cncPort == null) || (cncPort.length() <= 0)) {
            	cncUrl = cncScheme + "://" + cncHost + cncPath;
        	} else {
        		cncUrl = cncScheme + "://" + cncHost + ":" + cncPort + cncPath;
        	}
        } else if (urlType == UrlType.CONFIG) {
        	configScheme = ((scheme == null) ? configScheme : scheme);
        	configHost   = ((host == null) ? configHost : host);
        	configPort   = ((port == null) ? configPort : port);
        	configPath   = ((path == null) ? configPath : path);

        	// Same rule as for CNC: a port passed in an earlier call stays in configUrl
        	// unless it is replaced.
        	if((configPort == null) || (configPort.length() <= 0)) {
            	configUrl = configScheme + "://" + configHost + configPath;
        	} else {
        		configUrl = configScheme + "://" + configHost + ":" + configPort + configPath;
        	}
        }
    }

    public static String getCncUrl() {
        return cncUrl;
    }

    public static String getConfigUrl() {
        return configUrl;
    }

    /**
     * To get the timeout.
     * @return timeout in milliseconds
     */
    public static Integer getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * To get the number of retries.
     * @return max. retries
     */
    public static Integer getMaxRetries() {
    	return maxRetries;
    }

    public static HashMap<String,X509Certificate> getCertificates() {

        return certificates;
    }

}
