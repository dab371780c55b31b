package com.obdator.sideshow.jag;

import com.obdator.sideshow.jag.internal.interfaces.IAdSubmitClient;
import com.obdator.sideshow.jag.internal.interfaces.IDeviceClient;
import com.obdator.sideshow.jag.internal.interfaces.IHashoutClient;
import com.obdator.sideshow.jag.internal.interfaces.ILicensingClient;
import com.obdator.sideshow.jag.internal.interfaces.IMobileDefinitionClient;
import com.obdator.sideshow.jag.internal.interfaces.IReqsClient;

/**
 * Interface for JAG.
 */
public interface IJAG extends ILicensingClient, IAdSubmitClient, IDeviceClient, IHashoutClient, IMobileDefinitionClient, IReqsClient {
}
