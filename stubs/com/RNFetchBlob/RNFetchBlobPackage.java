// Stand-in for rn-fetch-blob's package (see README): no modules here.
package com.RNFetchBlob;

import com.facebook.react.ReactPackage;

public class RNFetchBlobPackage implements ReactPackage {
}
