/*
 * Single-method callback that delivers a file name string to its implementer.
 */
package mn.nominholding.nominemployee.interfaces;

public interface ICameraCallBack {
    void CameraCallBack(String fileName);
}
