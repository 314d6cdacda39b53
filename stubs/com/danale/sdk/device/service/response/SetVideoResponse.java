// Stand-in for the Danale camera SDK: the answer of a video setting command.
package com.danale.sdk.device.service.response;

import com.danale.sdk.device.service.BaseCmdResponse;

public class SetVideoResponse extends BaseCmdResponse {
}
