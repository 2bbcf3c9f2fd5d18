/*
 * Checks TLS hostnames in two stages. First, the platform's default verifier must accept the
 * hostname. Then at least one peer certificate must have a subject-name component containing the
 * fixed text in isTrustedHost. Any exception is logged, and the method falls through to false,
 * rejecting the connection.
 */
package com.briretix.studio.common.api.request;

import com.briretix.studio.common.utils.Logger;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * 域名验证
 * 
 */

public class HostVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession sslSession) {
        try {
        	if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)) {
        		return false;
        	}
        	final X509Certificate[] peerCertificates;

			try {
                peerCertificates = (X509Certificate[])sslSession.getPeerCertificates();
                if (peerCertificates != null) {
                	// Certificates are scanned in the order the session returns them, and any one
                	// of them, not only the first, can satisfy the check.
                	for (X509Certificate certificate : peerCertificates) {
                        if (certificate != null) {
                        	final X500Principal x500Principal = certificate.getSubjectX500Principal();
                        	if (x500Principal != null) {
                            	final String name	= x500Principal.getName();
                            	if (name != null) {
                            		// The subject DN is split on commas and each piece is tested;
                            		// "CN=api.service.example,O=X" passes on its first piece. The
                            		// split is plain, so a comma inside a quoted value also
                            		// splits.
                            		String[] principals = name.split(",");
                            		if (principals != null) {
	                            		for (String principal : principals) {
	                            			if (isTrustedHost(principal)) {
	                            				return true;
	                            			}
	                            		}
                            		} else {
                            			if (isTrustedHost(name)) {
        	            					return true;
        	            				}
                            		}
                            	}//if (name!=null)
                        	}
                        }
                    }
                }
			} catch (Exception e) {
				Logger.logException(HostVerifier.class, e);
			}

        } catch (Exception e) {
        	Logger.logException(HostVerifier.class, e);
        }

        return false;
	}

	private boolean isTrustedHost(String host) {
		// A substring test, so the text may appear anywhere within the component.
		return host != null && host.contains("service.example");
    }

}
