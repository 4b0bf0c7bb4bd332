// Stand-in for EasyHttp's HttpMethod (see com.hjq.http.EasyHttp).
package com.hjq.http.model

enum class HttpMethod { GET, POST }
