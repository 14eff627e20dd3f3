// R8 name with no file behind it that LambdaDispatcher kind 11 passes to feature.ValueViews
// (written from that use: it reads no member).
package q1

class v_2
