package capture

/** The listener node DispatchTask's last kind hands to the view animation's start. */
class CaptureNode
