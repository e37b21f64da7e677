// Stand-in for the Umeng update SDK: the answer of an update check (the app reads none of its fields).
package com.umeng.update;

public class UpdateResponse {
}
