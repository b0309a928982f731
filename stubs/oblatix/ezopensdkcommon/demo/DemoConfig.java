// Stand-in for the camera-cloud SDK demo's common config class; nothing of it is used.
package oblatix.ezopensdkcommon.demo;

public class DemoConfig {
}
