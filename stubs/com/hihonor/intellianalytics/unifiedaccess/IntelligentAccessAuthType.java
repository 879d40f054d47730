// Stand-in for the unified access SDK's auth kinds (com.hihonor.intellianalytics.unifiedaccess.
// IntelligentAccessAuthType): an app key pair (AK/SK) or the device certificate (PKI).
package com.hihonor.intellianalytics.unifiedaccess;

public enum IntelligentAccessAuthType {
    AK_SK,
    PKI
}
