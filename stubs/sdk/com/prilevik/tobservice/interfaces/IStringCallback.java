// Stand-in for the headset business-service SDK type that IPBS names; no registry serves it.
package com.prilevik.tobservice.interfaces;

public interface IStringCallback {
}
