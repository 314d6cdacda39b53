// Stand-in for the Danale camera SDK: the answer of a device command.
package com.danale.sdk.device.service;

public class BaseCmdResponse {
}
