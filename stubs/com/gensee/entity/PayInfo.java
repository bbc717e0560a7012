// Stand-in for the vendor SDK's PayInfo: a payment order handed to the client.
package com.gensee.entity;

public class PayInfo {
}
