/*
 * Holds a response's status code and message, with its results kept as an unparsed Gson JSON tree.
 */
package com.prideren.api;

import com.google.gson.JsonElement;

class BaseResponse {
  String statusCode;
  String statusMsg;
  JsonElement results;
}
